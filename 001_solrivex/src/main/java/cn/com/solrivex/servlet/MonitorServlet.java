/*
 * Serves read-only monitoring data as JSON. The query is chosen by the "key" request parameter,
 * which is matched without regard to case. Each branch calls one MonitorService method and prints
 * the result: a list becomes a JSON array and a single bean becomes a JSON object. A new service
 * is created for each request, so calls share no state, and GET and POST are handled the same way.
 */
package cn.com.solrivex.servlet;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.DeviceItem;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MonitorData;
import cn.com.solrivex.service.MonitorService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MonitorServlet extends HttpServlet {

	private static final long serialVersionUID = 892880496504359808L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		
		PrintWriter out = null;
		MonitorService service = new MonitorService();
		// The key is read before the try block, so a request without it throws a
		// NullPointerException that reaches the container rather than becoming the 500 status set
		// below.
		String key = request.getParameter("key").toString();
		try {
			out = response.getWriter();
			// A key that matches no branch falls through with no output, so the client gets an
			// empty body with status 200.
			if ("getMonitorData".equalsIgnoreCase(key)) {
				List<MonitorData> lists = service.getMonitorData();
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("getDeviceList".equalsIgnoreCase(key)) {
				List<Device> lists = service.getDeviceList();
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("getMonitorDataByID".equalsIgnoreCase(key)) {
				// The device ID stays a trimmed string here, unlike the integer IDs the system
				// servlet parses; a missing deviceID throws inside the try and ends as a 500
				// response.
				String deviceIDV = request.getParameter("deviceID").trim();
				MonitorData monitorData = service.getMonitorDataByID(deviceIDV);
				JSONObject result = JSONObject.fromObject(monitorData);
				out.print(result);
				out.flush();
			} else if ("getDeviceItemByID".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				DeviceItem deviceItem = service.getDeviceItemByID(deviceIDV);
				JSONObject result = JSONObject.fromObject(deviceItem);
				out.print(result);
				out.flush();
			} else if ("getConfigData".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				ConfigData configData = service.getConfigData(deviceIDV);
				JSONObject result = JSONObject.fromObject(configData);
				out.print(result);
				out.flush();
			} else if ("getDefaultData".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				DefaultData defaultData = service.getDefaultData(deviceIDV);
				JSONObject result = JSONObject.fromObject(defaultData);
				out.print(result);
				out.flush();
			} else if ("getEnergy".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				EnergyData energyData = service.getEnergy(deviceIDV);
				JSONObject result = JSONObject.fromObject(energyData);
				out.print(result);
				out.flush();
			}
		} catch (Exception ex) {
			// Every branch finishes its service call and JSON conversion before printing, so a
			// failure usually happens before output is committed and the 500 status can still
			// reach the client.
			ex.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}
}
