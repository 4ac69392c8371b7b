/*
 * Installer custom action whose install and uninstall steps do nothing and whose status messages
 * are null. It holds two long constants and a dialog type whose dispose ends the JVM.
 */
package cn.com.solrivex.cmd;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class InstallTimeConsole extends CustomCodeAction {
	public static final long CUR_EXPRIE_TIME = 1400201369846L;
	
	public static final long EXPRIE_TIME = 31104000000L;
	
	@Override
	public String getInstallStatusMessage() {
		return null;
	}
	@Override
	public String getUninstallStatusMessage() {
		return null;
	}
	@Override
	public void install(InstallerProxy installerProxy) throws InstallException {
		
	}
	
	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {
		
	}
	

	
	class TimeDialog extends ZGStandardDialog
	{
	   private static final long serialVersionUID = -4421992144491427736L;

		public TimeDialog(String title, String message, String details)
	   {
	      super(title, message, details);
	   }



	   /**
	    * Disposing releases the window's resources and then exits with status 0.
	    */
	   public void dispose()
	   {
	      super.dispose();
	      System.exit(0);
	   }

	}

}
