// Stand-in for the InstallAnywhere installer's part (the host program that loads custom code
// actions): it loads each named action class, as the installer does by its name, and calls
// install and then uninstall.
//   java -cp stubs/target/stubs-1.0.jar:002_solrivex/target/002_solrivex-1.0.jar:LOG4J_JAR \
//       aims.standin.InstallerRun cn.com.solrivex.cmd.InstallConsole cn.com.solrivex.cmd.InstallTimeConsole
package aims.standin;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class InstallerRun {

	public static void main(String[] args) throws Exception {
		for (String name : args) {
			CustomCodeAction action = (CustomCodeAction) Class.forName(name).newInstance();
			action.install(new InstallerProxy());
			System.out.println(name + " installed");
			action.uninstall(new UninstallerProxy());
			System.out.println(name + " uninstalled");
		}
	}
}
