/*
 * Thread that drains one child-process stream, echoing each line to standard output until the
 * stream ends and then closing it. Cmd starts one for each stream it does not parse itself, so the
 * child cannot block on a full pipe.
 */
package cn.com.solrivex.cmd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class StreamClear extends Thread {//清除Runtime.exec产生的内存流。
	public static final Logger logger = Logger.getLogger(StreamClear.class);	
	InputStream stream =null;
	public StreamClear(InputStream is) {
		this.stream = is;
	}
	@Override
	public void run() {
		InputStreamReader reader = null;
		BufferedReader buff = null;
		try { 
			reader = new InputStreamReader(stream);
			buff = new BufferedReader(reader);
			String line = null;
			while((line=buff.readLine()) != null) {
				System.out.println(line);
				System.out.flush();
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			try {
				if(stream != null){
					stream.close();
				}

				if(buff != null)
					buff.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
