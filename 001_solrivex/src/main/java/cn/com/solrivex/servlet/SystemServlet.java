/*
 * Handles system administration requests chosen by the "key" parameter, matched without regard to
 * case. They cover reading and saving mail settings, testing a mail configuration, requesting a
 * certificate for a domain, listing ports, managing devices and reading the customer
 * configuration. Write actions build a bean from trimmed request fields, pass it to SystemService
 * and print the boolean result as text. Read actions print the returned bean or list as JSON. Each
 * request uses a fresh service, and POST is routed to the same handler.
 */
package cn.com.solrivex.servlet;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EmailInfo;
import cn.com.solrivex.configure.CustomerConfig;
import cn.com.solrivex.service.SystemService;
import cn.com.solrivex.util.MyUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SystemServlet extends HttpServlet {

	private static final long serialVersionUID = -8630173614932850067L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		
		PrintWriter out = null;
		SystemService service = new SystemService();
		// The key is read outside the try, so a missing key raises a NullPointerException to the
		// container instead of the 500 set by the catch below.
		String key = request.getParameter("key").toString();
		try {
			out = response.getWriter();
			// A key matching none of the branches produces an empty body with status 200.
			if ("getEmailInfo".equalsIgnoreCase(key)) {
				EmailInfo emailInfo = service.getEmailInfo();
				JSONObject result = JSONObject.fromObject(emailInfo);
				out.print(result);
				out.flush();
			} else if ("updateEmailInfo".equalsIgnoreCase(key)) {
				String smtp = request.getParameter("smtp").trim();
				// Every field is trimmed without a null check, so each one is required; a missing
				// parameter throws inside the try and the request ends with status 500.
				int port = MyUtil.parseInt(request.getParameter("port").trim());
				String sender = request.getParameter("sender").trim();
				String account = request.getParameter("account").trim();
				boolean needAuth = Boolean.parseBoolean(request.getParameter("needAuth").trim());
				String password = request.getParameter("password").trim();

				EmailInfo emailInfo = new EmailInfo();
				emailInfo.setSmtp(smtp);
				emailInfo.setPort(port);
				emailInfo.setSender(sender);
				emailInfo.setAccount(account);
				emailInfo.setNeedAuth(needAuth);
				emailInfo.setPassword(password);

				boolean result = service.updateEmailInfo(emailInfo);
				// Joining with an empty string prints the boolean as the text "true" or "false",
				// which is all the client receives for write actions.
				out.print(result + "");
				out.flush();
			} else if ("testMailConfig".equalsIgnoreCase(key)) {
				String smtp = request.getParameter("smtp").trim();
				int port = MyUtil.parseInt(request.getParameter("port").trim());
				String sender = request.getParameter("sender").trim();
				String account = request.getParameter("account").trim();
				boolean needAuth = Boolean.parseBoolean(request.getParameter("needAuth").trim());
				String password = request.getParameter("password").trim();
				// Takes the same fields as updateEmailInfo plus the receiver address, and hands
				// the bean built from the form to the service together with that receiver.
				String receiver = request.getParameter("receiver").trim();
				
				EmailInfo emailInfo = new EmailInfo();
				emailInfo.setSmtp(smtp);
				emailInfo.setPort(port);
				emailInfo.setSender(sender);
				emailInfo.setAccount(account);
				emailInfo.setNeedAuth(needAuth);
				emailInfo.setPassword(password);
				
				boolean result = service.testMailConfig(emailInfo, receiver);
				out.print(result + "");
				out.flush();
			} else if ("applyExchangeCert".equalsIgnoreCase(key)) {
				String domain = request.getParameter("domain").trim();
				boolean result = service.applyExchangeCert(domain);
				out.print(result + "");
				out.flush();
			} else if ("getPorts".equalsIgnoreCase(key)) {
				ArrayList<String> lists = service.getPorts();
				// The port list holds strings, so JSONArray produces a plain array of strings.
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("addDevice".equalsIgnoreCase(key)) {
				String deviceName = request.getParameter("deviceName").trim();
				// Numeric settings go through MyUtil.parseInt while ip and port stay strings;
				// deviceID is left unset here, whereas updateDevice reads it from the request.
				int deviceType = MyUtil.parseInt(request.getParameter("deviceType").trim());
				int deviceAddress = MyUtil.parseInt(request.getParameter("deviceAddress").trim());
				int connType = MyUtil.parseInt(request.getParameter("connType").trim());
				String comName = request.getParameter("comName").trim();
				int baudRate = MyUtil.parseInt(request.getParameter("baudRate").trim());
				int dataBits = MyUtil.parseInt(request.getParameter("dataBits").trim());
				int stopBits = MyUtil.parseInt(request.getParameter("stopBits").trim());
				int parity = MyUtil.parseInt(request.getParameter("parity").trim());
				String ip = request.getParameter("ip").trim();
				String port = request.getParameter("port").trim();

				Device device = new Device();
				device.setDeviceName(deviceName);
				device.setDeviceType(deviceType);
				device.setDeviceAddress(deviceAddress);
				device.setConnType(connType);
				device.setComName(comName);
				device.setBaudRate(baudRate);
				device.setDataBits(dataBits);
				device.setStopBits(stopBits);
				device.setParity(parity);
				device.setIp(ip);
				device.setPort(port);

				boolean result = service.addDevice(device);
				out.print(result + "");
				out.flush();
			} else if ("queryDeviceByID".equalsIgnoreCase(key)) {
				int deviceID = MyUtil.parseInt(request.getParameter("deviceID").trim());
				Device device = service.queryDeviceByID(deviceID);
				JSONObject result = JSONObject.fromObject(device);
				out.print(result);
				out.flush();
			} else if ("queryDeviceListByName".equalsIgnoreCase(key)) {
				// The value is URL-decoded again after the container has already decoded the
				// parameter. A client that encodes the name twice therefore gets the plain name
				// back. A name sent once-encoded as "a%2Bb" arrives here as "a+b" and becomes "a
				// b".
				String deviceName = URLDecoder.decode(request.getParameter("deviceName").trim(), "UTF-8");
				List<Device> lists = service.queryDeviceListByName(deviceName);
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("queryDeviceList".equalsIgnoreCase(key)) {
				List<Device> lists = service.queryDeviceList();
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("deleteDevice".equalsIgnoreCase(key)) {
				int deviceID = MyUtil.parseInt(request.getParameter("deviceID").trim());
				boolean result = service.deleteDevice(deviceID);
				out.print(result + "");
				out.flush();
			} else if ("updateDevice".equalsIgnoreCase(key)) {
				String deviceName = request.getParameter("deviceName").trim();
				int deviceID = MyUtil.parseInt(request.getParameter("deviceID").trim());
				int deviceType = MyUtil.parseInt(request.getParameter("deviceType").trim());
				int deviceAddress = MyUtil.parseInt(request.getParameter("deviceAddress").trim());
				int connType = MyUtil.parseInt(request.getParameter("connType").trim());
				String comName = request.getParameter("comName").trim();
				int baudRate = MyUtil.parseInt(request.getParameter("baudRate").trim());
				int dataBits = MyUtil.parseInt(request.getParameter("dataBits").trim());
				int stopBits = MyUtil.parseInt(request.getParameter("stopBits").trim());
				int parity = MyUtil.parseInt(request.getParameter("parity").trim());
				String ip = request.getParameter("ip").trim();
				String port = request.getParameter("port").trim();

				Device device = new Device();
				// Only this branch sets the ID, which is how this bean differs from the one
				// addDevice builds.
				device.setDeviceID(deviceID);
				device.setDeviceName(deviceName);
				device.setDeviceType(deviceType);
				device.setDeviceAddress(deviceAddress);
				device.setConnType(connType);
				device.setComName(comName);
				device.setBaudRate(baudRate);
				device.setDataBits(dataBits);
				device.setStopBits(stopBits);
				device.setParity(parity);
				device.setIp(ip);
				device.setPort(port);

				boolean result = service.updateDevice(device);
				out.print(result + "");
				out.flush();
			} else if ("getCustomerConfig".equalsIgnoreCase(key)){
				CustomerConfig customerConfig = service.getCustomerConfig();
				JSONObject result = JSONObject.fromObject(customerConfig);
				out.print(result);
				out.flush();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Each branch completes its service call and any JSON conversion before printing, so
			// failures normally happen before the response is committed and the 500 status still
			// takes effect.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Delegating keeps both methods identical, so every key works with query-string or
		// form-body parameters.
		this.doGet(request, response);
	}
}
