/*
 * Runs and inspects the server and its helper programs as child processes. On Windows the server
 * is a service driven by sc, and parsing turns sc's output into the state constants below. Other
 * methods run start and stop scripts found under the working directory. Whether the server is up
 * can also be asked over local UDP, and whether a port is taken is read from netstat or tested by
 * opening a UDP socket. Each child has both output streams read, either by a parser or by
 * StreamClear threads, so a full pipe cannot block it.
 */
package cn.com.solrivex.cmd;

import cn.com.solrivex.console.socket.DatagramServer;
import cn.com.solrivex.console.socket.SystemTrayUDPClient;
import cn.com.solrivex.console.windows.ConsoleConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class Cmd {
	
	public static final Logger logger = Logger.getLogger(Cmd.class);
	/**
	 * Working directory when the class loads. Every script and tray program path below is built
	 * from it, with backslashes on Windows and slashes on Linux and Mac.
	 */
	private static final String DIR = System.getProperty("user.dir");

	// Commands are argument lists, so a folder with spaces stays one argument.
	private static final String[] STARTTOMCAT = { "sc", "start", ConsoleConstants.TOMCAT_SERVICE_NAME };
	private static final String[] STOPTOMCAT = { "sc", "stop", ConsoleConstants.TOMCAT_SERVICE_NAME };
	private static final String[] QUERYSERVER = { "sc", "query", ConsoleConstants.TOMCAT_SERVICE_NAME };
	private static final String STARTTOMCATINAPP = DIR + "\\tomcat\\bin\\startup.bat";
	private static final String STOPTOMCATINAPP = DIR + "\\tomcat\\bin\\shutdown.bat";
	
	private static final String DAEMONSTART = DIR + "\\console\\AIMSTray.exe";
	private static final String DAEMONCHANGE = DIR + "\\console\\AIMSTray.exe";
	private static final String DAEMONSTOP = DIR + "\\console\\SMKSolarTray.exe";
	
	private static final String LINUX_STARTTOMCAT = DIR + "/tomcat/bin/start.sh";
	private static final String LINUX_STOPTOMCAT = DIR + "/tomcat/bin/stop.sh";
	private static final String MAC_STARTTOMCAT = DIR + "/tomcat/bin/startup.sh";
	private static final String MAC_STOPTOMCAT = DIR + "/tomcat/bin/shutdown.sh";
	
	/**
	 * The four state values match the numbers sc query prints beside STATE, but parsing maps the
	 * state word, not the number.
	 */
	public static final int RUNNING=4; //正在运行
	public static final int STOP_PENDING=3; //停止等待
	public static final int START_PENDING=2; //启动等待
	public static final int STOPPED=1; //停止
	/**
	 * NOTEXIST and INSTALLED lie outside 1 to 4, so they never collide with a service state.
	 * Callers can also get 0 when parsing matched nothing, and -1 when parsingbuffer could not run
	 * the command.
	 */
	public static final int NOTEXIST=1060;//不存在此服务
	public static final int INSTALLED=5000;//已安装
	
	/**
	 * Returns the state parsed from sc start output, or -1 if the command could not be run.
	 */
	public static int startserver(){
		//sc start AIMSTomcat
		int result =parsingbuffer(STARTTOMCAT);
		return result;
	}
	
	public static void startserverinapp(){
		try {
			// Returns as soon as the script is launched and does not wait for the server to come
			// up. The Linux and Mac variants below do the same.
			execnoreturn(STARTTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startTomcatServerLinux() {
		try {
			execnoreturn(LINUX_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startTomcatServerMac() {
		try {
			execnoreturn(MAC_STARTTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int stopserver(){
		//sc stop AIMSTomcat
		int result =parsingbuffer(STOPTOMCAT);
		return result;
	}
	
	public static void stopserverinapp(){
		try {
			execnoreturn(STOPTOMCATINAPP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopTomcatServerLinux(){
		try {
			execnoreturn(LINUX_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopTomcatServerMac(){
		try {
			execnoreturn(MAC_STOPTOMCAT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A result of 0 means sc printed no line with STATE, installed or 1060 in it.
	 */
	public static int serverstatus(){
		//sc query AIMSTomcat
		int result =parsingbuffer(QUERYSERVER);
		return result;
	}
	
	/**
	 * Asks the web application on local UDP port TOMCAT_SOCKET_PORT whether the server is up. Any
	 * failure, including a missing reply, gives STOPPED; only the reply "tomcatOK" gives RUNNING.
	 */
	public static int serverstatusinapprun(){
		int result = STOPPED;
		SystemTrayUDPClient client = null;
		try {
			client = new SystemTrayUDPClient(ConsoleConstants.LOCALHOST, ConsoleConstants.TOMCAT_SOCKET_PORT);

			client.send("KP_LINK".getBytes("UTF-8"));

			String str = client.receiveString();

			if ("tomcatOK".equals(str)) {
				result = RUNNING;
			} else
				result = STOPPED;

			
		} catch (Exception e) {
		}finally{
			if(client!=null){
				// Closed on every path once the client exists, so the local socket is always
				// released.
				client.close();
			}
		}
		
		
		return result;
	}
	
	/**
	 * Same check as serverstatusinapprun.
	 */
	public static int serverstatusinappstop(){
		int result = STOPPED;
		SystemTrayUDPClient client = null;
		try {
			 client = new SystemTrayUDPClient(ConsoleConstants.LOCALHOST, ConsoleConstants.TOMCAT_SOCKET_PORT);

			client.send("KP_LINK".getBytes("UTF-8"));

			String str = client.receiveString();

			if ("tomcatOK".equals(str)) {
				result = RUNNING;
			} else
				result = STOPPED;
		} catch (Exception e) {
		}finally{
			if(client!=null){
				client.close();
			}
		}
		return result;
	}
	
	/**
	 * Reads the command's whole output through parsinginapp while stderr is drained on its own
	 * thread. The result is ready once the output ends, without waiting for the exit code.
	 */
	private static int parsingbufferinapp(String[] cmd,String port){
		Process proc = execmd_pro(cmd);
		// the command could not be started: nothing is known to listen
		if(proc == null){
			return STOPPED;
		}
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		StreamClear error = new StreamClear(proc.getErrorStream());
		error.start();
		
    	int result = parsinginapp(bufferedReader,port);
		return result;
		
	}
	
	/**
	 * The command goes through sh -c so pipes and redirects in cmd work. The output is read to its
	 * end while the child runs, so a long listing cannot fill the pipe.
	 */
	protected static int parsingbufferinappLinux(String cmd,String port){
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(new String[]{"sh","-c",cmd});
		} catch (Exception e) {
			return STOPPED;
		}
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		StreamClear error = new StreamClear(proc.getErrorStream());
		error.start();
		
    	int result = parsinginapp(bufferedReader,port);
		try {
			// The output is already at its end here, so this only reaps the child. An interrupt is
			// ignored and the parsed result is still returned.
			proc.waitFor();
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Launches the arguments and returns at once, leaving two StreamClear threads to echo stdout
	 * and stderr to this process's stdout. If exec fails, execmd_pro gives null, the stream access
	 * throws, and the exception is printed here rather than passed to the caller.
	 */
	public static void execnoreturn(String... cmd) throws  Exception{
		try {
			Process proc = execmd_pro(cmd);
			StreamClear error = new StreamClear(proc.getErrorStream());
			error.start();
			StreamClear input = new StreamClear(proc.getInputStream());
			input.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Unlike execnoreturn this waits for the child to exit, while its streams are drained.
	 */
	public static void execnoreturnLinux(String cmd) throws  Exception{
		Process proc = null;
		try {
			// As in parsingbufferinappLinux, the string goes to sh -c, so cmd may hold shell
			// syntax. Errors, including exec failure, are printed, not thrown.
			proc = Runtime.getRuntime().exec(new String[]{"sh","-c",cmd});
			StreamClear error = new StreamClear(proc.getErrorStream());
			error.start();
			StreamClear input = new StreamClear(proc.getInputStream());
			input.start();
			proc.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * If the command cannot be started, the stream access fails, the catch runs and -1 is
	 * returned. Otherwise parsing reads the output on this thread.
	 */
	private static int parsingbuffer(String[] cmd){
		BufferedReader bufferedReader = null;
		try {
			Process proc = execmd_pro(cmd);
			bufferedReader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			StreamClear error = new StreamClear(proc.getErrorStream());
			error.start();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
    	return parsing(bufferedReader);
	}
    
    
    /**
     * A line counts only if it holds both the listen marker and the port as ":port" followed by
     * a space, so "80" does not match a line with "8080". RUNNING is returned if any line
     * matches, STOPPED otherwise.
     */
    private static int parsinginapp(BufferedReader bufferedReader,String strport){
    	String readline = null;
    	int results = STOPPED;
		try {
			while ((readline = bufferedReader.readLine()) != null) {
				// The marker is chosen for each line from the platform flag. On non-Windows
				// systems LISTEN also matches lines that say LISTENING.
				String str = "LISTENING";
				if(ConsoleConstants.IS_OS_WINDOWS){
					str = "LISTENING";
				}else{
					str = "LISTEN";
				}
				if (readline.indexOf(str) != -1&&readline.matches(".*:" + strport + "\\s.*")) {
					results = RUNNING;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(bufferedReader!=null){
					bufferedReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return results;
	}

    
	/**
	 * Runs the argument list as it is; returns null if exec fails, the message goes to stderr.
	 */
	private static Process execmd_pro(String[] cmd) {
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return proc;
	}

	/**
	 * Scans sc output for the first line mentioning STATE, installed or 1060 and returns the
	 * matching constant, echoing every line read up to it. For example, "STATE : 4 RUNNING" gives
	 * RUNNING, while a STATE line with none of the four state words leaves 0.
	 */
	private static int parsing(BufferedReader bufferedReader) {
		String readline = null;
		int result = 0;
		try {
			while ((readline = bufferedReader.readLine()) != null) {
				System.out.println(readline);
				if(readline.indexOf("STATE")!=-1){
					if(readline.indexOf("RUNNING")!=-1){
						result = RUNNING;
					}else if(readline.indexOf("STOP_PENDING")!=-1){
						result = STOP_PENDING;
					}else if(readline.indexOf("START_PENDING")!=-1){
						result = START_PENDING;
					}else if(readline.indexOf("STOPPED")!=-1){
						result = STOPPED;
					}
					break;
				}else if(readline.indexOf("installed")!=-1){
					result = INSTALLED;
					break;
				}else if(readline.indexOf("1060")!=-1){
					result = NOTEXIST;
					break;
				}
			}
			//以第一条匹配的行为准，读完剩余输出
			while ((readline = bufferedReader.readLine()) != null) {
			}
		} catch (IOException e) {
			e.printStackTrace();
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

	
	/**
	 * True only when some netstat -a line shows the port with the listen marker. A port seen
	 * without that marker, or a netstat that cannot start, gives false.
	 */
	public static boolean isUsed(String port){
		boolean result = false;
		int re = parsingbufferinapp(new String[] { "netstat", "-a" },port);
		if(re==RUNNING){
			result = true;
		}
		return result;
	}

	/**
	 * The port counts as in use whenever building a DatagramServer on all interfaces with it
	 * throws, for any reason, so a non-numeric port such as "abc" also gives true. A server that
	 * does get built is closed in finally, so the test leaves the port free.
	 */
	public static boolean isBind(String port){
		boolean result = true;
		DatagramServer udpServer = null;
		try {
			udpServer = new DatagramServer("0.0.0.0",Integer.parseInt(port));
			result = false;
		} catch (Exception e) {
			result = true;
		}finally{
			if(udpServer!=null){
				udpServer.close();
			}
		}
		
		return result;
	}

	public static void startDaemon() {
		try {
			// The start and stop commands both pass the console's port to the tray programs.
			execnoreturn(DAEMONSTART, "start", ConsoleConstants.CONSOLE_SERVER_PORT + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passes the change verb with the old and new port to the tray executable. Like startDaemon,
	 * it does not wait for the program to finish.
	 */
	public static void changeDaemon(String oldPort,String newPort) {
		try {
			execnoreturn(DAEMONCHANGE, "change", oldPort, newPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void stopDaemon() {
		try {
			execnoreturn(DAEMONSTOP, "stop", ConsoleConstants.CONSOLE_SERVER_PORT + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
