/*
 * A small UDP client bound to one host and port. send wraps bytes in a datagram to the address
 * resolved at construction, and receive waits up to 1000 ms for one datagram. main loops, sending
 * a greeting every 500 ms to the host given as its first argument.
 */
package cn.com.solrivex.communicate;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient {

	private String ip = "";
	private String port = "";
	private DatagramSocket ds = null;
	private InetAddress inetAddress;
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getIp() {
		return ip;
	}
	/**
	 * An unparseable port returns 0, and send then sends nothing.
	 */
	public int getPort() {
		try {
			return Integer.parseInt(port);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public UdpClient(String ip, String port) throws SocketException, UnknownHostException{
		this.ip = ip;
		this.port = port;
		// resolved before the socket is opened, so a bad host leaves no socket behind
    	inetAddress = InetAddress.getByName(getIp());
    	ds = new DatagramSocket();
    	// With this timeout, receive throws SocketTimeoutException when no datagram comes within
    	// one second.
    	ds.setSoTimeout(1000);
	}
	
	public byte[] receive() throws IOException{
		byte[] buffer=new byte[1024];
    	DatagramPacket dp=new DatagramPacket(buffer, buffer.length);//创建数据包，用于接收数据
    	ds.receive(dp);//接收数据！！
    	// Returns the whole 1024-byte buffer whatever the datagram's length, with the unfilled
    	// tail left as zeros.
    	return buffer;
	}
	
	public void disconnect(){
		ds.disconnect();
		ds.close();
	}
	
	public void send(byte[] cmd) throws IOException{
		int port = getPort();
		if(port>0){
			DatagramPacket dp=new DatagramPacket(cmd, cmd.length,inetAddress, getPort());//创建数据报，包含发送的数据信息
	    	ds.send(dp);//发送数据！
		}
	}
	
    public static void main(String[] args)  
    {  
    	while(true){
    		UdpClient client = null;
    		try {
    			client = new UdpClient(args.length > 0 ? args[0] : "192.168.0.7", "20108");
        		System.out.println("How do you do!");
        		client.send("How do you do!".getBytes());
    		} catch (IOException e) {
    			e.printStackTrace();
    		}finally{
    			if(client != null){
    				client.disconnect();
    			}
    		}
    		try {
    			Thread.sleep(500);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
    }  
}
