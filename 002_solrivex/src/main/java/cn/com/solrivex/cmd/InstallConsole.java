/*
 * Installer custom action that blocks a new install when a fixed Windows service already exists.
 * install calls isExistWinServer, which runs sc query on that service name and reads its output.
 * If the service seems present, a warning dialog is shown, and disposing or closing it ends the
 * whole process with status 0. Uninstall does nothing, and both status messages are null.
 */
package cn.com.solrivex.cmd;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InstallConsole extends CustomCodeAction {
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
		if(isExistWinServer()){
			String str = "Please uninstall the previous version before install the new version software. Thank you!";
			showDialog(str);
        }
		
		
	}
	private void showDialog(String strerr){
		MyDialog d = new MyDialog("Install warning","The software has been installed.",strerr);
		d.setLocationRelativeTo(null);
        d.addWindowListener(new java.awt.event.WindowAdapter(){
		 	public void windowClosing(java.awt.event.WindowEvent e) {
					d.dispose();
					System.exit(0);
			    }
        });
        d.setVisible(true);
   }
	
	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {
	}
	
	/**
	 * Simply returns executeCheck's answer for the sc query command.
	 */
	public boolean isExistWinServer() {
		String cmd = "sc query SMKSolarTomcat";
		if(executeCheck(cmd)){
			return true;
		}else
			return false;
		
		
	}
	
	/**
	 * Starts from true, so the service counts as present unless an output line contains 1060 or
	 * reading throws an IOException. For an unknown service sc reports error 1060, which gives
	 * false and no dialog, while any other output, even none, gives true. Runtime.exec splits the
	 * single command string on spaces.
	 */
	private boolean executeCheck(String cmd){
		boolean result = true;
		BufferedReader bufferedReader = null;
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			// Echoes stderr on its own thread so the child cannot stall on a full error pipe while
			// stdout is read here.
			Thread thread = new Thread(){ // 处理Error流
                public void run(){
                	InputStream stream = null;
            		InputStreamReader reader = null;
            		BufferedReader buff = null;
        			try {
        				stream = proc.getErrorStream();
        				reader = new InputStreamReader(stream);
        				buff = new BufferedReader(reader);
        				String line = null;
        				while((line=buff.readLine()) != null) {
        					System.out.println(line);
        					System.out.flush();
        				}
        			}catch(Exception e){
        			} finally {
        				try {
        					if(stream != null)
        						stream.close();
        					if(buff != null)
        						buff.close();
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        			}
                } 
            };
            thread.start();
            
			String readline = null;
			while ((readline = bufferedReader.readLine()) != null) {
				
				if(readline.indexOf("1060")!=-1){
					result = false;
				}
			
				
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}finally{
			try {
				if(bufferedReader!=null){
					bufferedReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}
	
	class MyDialog extends ZGStandardDialog
	{
	   private static final long serialVersionUID = -4421992144491427736L;

		public MyDialog(String title, String message, String details)
	   {
	      super(title, message, details);
	   }



	   /**
	    * Every dispose, not only a window close, ends the JVM, and that is what stops the
	    * installer.
	    */
	   public void dispose()
	   {
	      super.dispose();
	      System.exit(0);
	   }

	}

}
