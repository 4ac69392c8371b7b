/*
 * Every five minutes, checks the clock against a fixed reference time and, outside the allowed
 * window, shows a single reused always-on-top dialog.
 */
package cn.com.solrivex.service.windows;

import cn.com.solrivex.console.windows.CheckDialog;

public  class CheckThread extends Thread{
	
	private volatile CheckDialog checkDialog=null;
	private Integer lock = new Integer(1);
	
	public void run() {
		while(true){
			long curL = System.currentTimeMillis();
			// True once more than 360 days (86400000 ms × 30 × 12) have passed since the
			// reference, or when the clock reads earlier than it.
			if(curL - 1400201369846L > 86400000L*30l*12l || curL - 1400201369846L < 0l){
				 showDialog();
			}
			try {
				Thread.sleep(1000*60*5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

	/*
	 * 创建并显示限制对话框*/
	 private void showDialog(){
	    	synchronized (lock) {
	 	    	if(checkDialog == null ){
	 	    		checkDialog = new CheckDialog();
	 	    	}
	 	    	checkDialog.setAlwaysOnTop(true);
	 	    	checkDialog.setLocationRelativeTo(null);
	 	    	checkDialog.setVisible(true);
			}
	}

}
