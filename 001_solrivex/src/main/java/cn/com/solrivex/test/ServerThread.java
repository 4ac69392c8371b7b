/*
 * Connects to a TCP server on the local host and polls it with a hex command. run opens the socket
 * and stores its streams in volatile fields. The inner SendT thread, created from the same
 * instance, writes the command every two seconds, collects the reply as uppercase hex and prints
 * it through Sysout. SendT depends on run having set the streams first.
 */
package cn.com.solrivex.test;

import cn.com.solrivex.util.MyUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ServerThread implements Runnable  
{  
    private int port;  
    public ServerThread(int  port)  
    {  
        this.port = port;  
    }  
    volatile   DataInputStream dis = null;
	volatile DataOutputStream dos = null;
    volatile Socket socket = null; 
      
    public void run()  
    {  
        try  
        {  
            socket = new  Socket("127.0.0.1" ,  port);  
            if(socket!= null){
            	 try  
                 {  
            		 dis = new DataInputStream(socket.getInputStream());
            		 dos = new DataOutputStream(socket.getOutputStream());
                 }
            	 catch(Exception e){
            		 e.printStackTrace();
            	 }
            }
       
        } 
        catch (UnknownHostException e)  
        {  
            e.printStackTrace();  
        } 
        catch (IOException e)  
        {  
            e.printStackTrace();  
        }  
  
    }  
    class SendT extends Thread
    {
    	
    	private String command;
    	public SendT(String command) {
    		this.command = command;
    	}
    	public void run(){
    		
    		while(true) {
    			try{
    				byte[]  bytes = MyUtil.HexString2Bytes(command);
    				dos.write(bytes);
    				dos.flush();
    				// Lets the first pass skip the buffered-data check, so at least two bytes are
    				// read before the loop can end.
    				boolean tm = false;
    				long toTime = System.currentTimeMillis() +6000;
    				StringBuilder sb = new StringBuilder();
    				// read() blocks with no timeout, so the six-second deadline is checked only
    				// between bytes. After the second byte, the loop stops once nothing more is
    				// buffered.
    				do{
    					//读取数据
    					int ch = dis.read();
    					int available = dis.available();
    					if(available <0  ){
    						break;
    					}
    					if(ch>=0){
    						String str = "";
    						try{
    							str = Integer.toHexString(ch);
    						}
    						catch(Exception exception){
    							
    							str = "";
    						}
    						while(str.length()<2){
    							str = "0" + str;
    						}
    						sb.append(str);
    					}
    					if(tm == false){
    						tm = true;
    						continue;
    					}
    					if(available == 0){
    						break;
    					}
    				}while(toTime > System.currentTimeMillis());
    				String line = sb.toString().toUpperCase();// 输出读取的回应
    				Sysout s = new Sysout();
    				s.test(line);
    				try {
    					//2秒每隔一次命令
						Thread.sleep(2000);
					}
    				catch (InterruptedException e) {
						e.printStackTrace();
					}
    			}
				catch(Exception e){
					e.printStackTrace();
				}
    		}
    	}
    }
}
