/*
 * Wraps one open serial port and lets only one command exchange run at a time, using a FairLock.
 * excuteCommand clears unread input, adds the checksum, writes the bytes and, when a reply is
 * wanted, reads until a receive timeout ends it. close waits on the same lock before closing the
 * streams, then removes the port's registration from GlobalProcessors.
 */
package cn.com.solrivex.communicate;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.exception.CommunicateException;
import cn.com.solrivex.monitor.GlobalProcessors;
import cn.com.solrivex.util.MyUtil;

import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.SystemUtils;

public class SerialPortHandler extends CommunicateHandler
{

	private static final long serialVersionUID = -2982036740525685455L;
	// 串口操作工具类
	private SerialPort serialPort;
	// 串口输入流
	private InputStream input = null;
	// 串口输出流
	private OutputStream output = null;

	private Device device = null;
	
	private FairLock lock = new FairLock();
	
	/**
	 * When interrupted, the lock is not taken, but close still goes on; a command throws instead.
	 */
	private void lock(){
		try {
			lock.lock();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void unlock(){
		lock.unlock();
	}
	
	/** 
	 * Clear the input stream of serial port.
	 */
	private void clearbuffer() {
		try {
			if (input != null) {
				int buflen = input.available();
				// Discards only the number of bytes available at the start; bytes that arrive
				// afterwards stay in the stream.
				while (buflen > 0) {
					input.read();
					buflen--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SerialPortHandler(SerialPort serialPort, Device device) throws IOException
	{
		if(SystemUtils.IS_OS_WINDOWS || SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_LINUX){
			try {
				// With the 1200 ms receive timeout, read returns a negative value after a quiet
				// gap, which excuteCommand treats as the end of a reply.
				serialPort.enableReceiveTimeout(1200);
			} catch (UnsupportedCommOperationException e) {
				e.printStackTrace();
			}
		}
		this.device = device;
		this.serialPort = serialPort;
		this.input = serialPort.getInputStream();
		this.output = serialPort.getOutputStream();
	}

	@Override
	public String excuteCommand(String command, boolean responsable) throws Exception
	{

		lock.lock();
		clearbuffer();
		command+=MyUtil.getCheckSum(command);
		byte[] bytes = MyUtil.HexString2Bytes(command);
		try
		{
			for (int i = 0; i < bytes.length; i++)
			{
				output.write(bytes[i]);
			}
			output.flush();
			if(responsable){
				// A 3000 ms overall deadline; if it passes before a timed-out read ends the reply,
				// flag stays false and the call throws.
				long end = System.currentTimeMillis() + 3000L;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				int ch;
				String str = "";
				while (System.currentTimeMillis() < end)
				{
					// 读取超时返回负数,表示本次应答已读完
					if ((ch = input.read()) < 0)
					{
						flag = true;
						break;
					}
					str = "";
					try
					{
						str = Integer.toHexString(ch);
					}
					catch (Exception e)
					{
						str = "";
					}
					// Pads each byte to two hex digits, for example 10 becomes "a", then "0a", and
					// is appended as "0A".
					while (str.length() < 2)
						str = "0" + str;
					// Leading 0xFF bytes are dropped, so FF FF 01 0A yields "010A"; 0xFF bytes
					// after the first kept byte are kept.
					if (str.equalsIgnoreCase("ff")
							&& sb.length() == 0)
						continue;
					sb.append(str.toUpperCase());
				}
				if (!flag)
					throw new Exception("Communication exception");
				String returnValue = sb.toString();
				// A reply that ended on a timeout with no bytes read becomes a
				// CommunicateException.
				if (returnValue != null && !"".equals(returnValue))
					return returnValue;
				else
					throw new CommunicateException("CommunicateException");
			}else{
				return null;
			}
		}
		catch (IOException e)
		{
			throw new Exception("Communication exception");
		}finally{
			unlock();
		}
	}

	@Override
	public void close()
	{
		// A port closed during another caller's read crashes the native code: wait for its reply.
		lock();
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
			}
		}
		if (output != null)
		{
			try
			{
				output.close();
			}
			catch (IOException e)
			{
			}
		}
		if (serialPort != null)
		{
			try
			{
				serialPort.close();
				serialPort = null;
			}
			catch (Exception e)
			{
			}
		}
		// The registration is removed even when a stream or the port failed to close, because
		// those errors are swallowed.
		GlobalProcessors.removeSerialPort(this.device.getComName());
		unlock();
	}

	@Override
	public Device getDevice()
	{
		return this.device;
	}
}
