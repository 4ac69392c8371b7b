/*
 * Starts two pollers, for ports 8888 and 8889. Each ServerThread connects on the cached pool while
 * its SendT starts at once, so sending can begin before the connection exists.
 */
package cn.com.solrivex.test;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TCPClient {

	public static void main(String[] args) {
          ExecutorService exec= Executors.newCachedThreadPool(); 
		  int port = 8888;
		  while(true)  
	      {
			  if(port>8889){
				  break;
			  }
			  ServerThread  r1=new ServerThread(port);  
			  exec.execute(r1);  
				  
			  String command = "55AA01000300000103";
			  ServerThread.SendT  t1 =  r1.new SendT(command);  
			  t1.start();
			  port++;
	      }
	}

	
}
