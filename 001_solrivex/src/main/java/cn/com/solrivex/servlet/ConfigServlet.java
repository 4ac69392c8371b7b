/*
 * Dispatches device-configuration requests to ConfigService according to the key parameter, with
 * one branch per command. Each branch reads deviceID, and usually a value, trims them, and runs
 * any local check the command needs: an HH:mm time, an IP address, a numeric port or the flag 1.
 * It then calls the matching service method and writes the result. getConfigData answers with the
 * device's ConfigData as a JSON object, and every other branch prints the bare text true or false.
 * A new ConfigService is created per request, so this servlet keeps no state between calls.
 */
package cn.com.solrivex.servlet;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.service.ConfigService;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class ConfigServlet extends HttpServlet {
	private static final long serialVersionUID = 639687250651130428L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Request parameters are decoded as UTF-8. This must run before the first getParameter
		// call, which is why it comes before key is read.
		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = null;
		ConfigService service = new ConfigService();
		// key is required. It is read before the try block, so when it is missing the
		// NullPointerException leaves doGet instead of reaching the status 500 handler below. A
		// key that matches no branch produces an empty 200 response.
		String key = request.getParameter("key").toString();
		try {
			out = response.getWriter();
			if ("getConfigData".equalsIgnoreCase(key)) {
				// deviceID and value are trimmed without a null check, so a missing one throws
				// inside the try and ends as status 500.
				String deviceIDV = request.getParameter("deviceID").trim();
				ConfigData configData = service.getConfigData(deviceIDV);
				// json-lib turns the ConfigData bean properties into the fields of the JSON
				// object.
				JSONObject result = JSONObject.fromObject(configData);
				out.print(result);
				out.flush();
			} else if ("setBatteryTyAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service.setBatteryTyAction(value, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("setMaxCurrentAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service.setMaxCurrentAction(value, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("setBuckVoltageAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service.setBuckVoltageAction(value, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("setFloatVoltageAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service
						.setFloatVoltageAction(value, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("loadControlButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service.loadControlButtonAction(value,
						deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("morningLoadOnButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				// value must be a time of day such as 06:30. When parsing yields null, the service
				// is not called and false is printed.
				Date date = DateUtils.parseDate(value, "HH:mm");
				boolean result = false;
				if (date != null) {
					result = service
							.morningLoadOnButtonAction(date, deviceIDV);
				}
				out.print(result + "");
				out.flush();
			} else if ("morningLoadOffButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				// This uses the same HH:mm gate as the morning-on branch: an unparsable time
				// prints false without a service call.
				Date date = DateUtils.parseDate(value, "HH:mm");
				boolean result = false;
				if (date != null) {
					result = service.morningLoadOffButtonAction(date, deviceIDV);
				}
				out.print(result + "");
				out.flush();
			} else if ("nightLoadOnButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				Date date = DateUtils.parseDate(value, "HH:mm");
				boolean result = false;
				if (date != null) {
					result = service.nightLoadOnButtonAction(date, deviceIDV);
				}
				out.print(result + "");
				out.flush();
			} else if ("nightLoadOffButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				Date date = DateUtils.parseDate(value, "HH:mm");
				boolean result = false;
				if (date != null) {
					result = service.nightLoadOffButtonAction(date, deviceIDV);
				}
				out.print(result + "");
				out.flush();
			} else if ("loadOffBatVolButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service.loadOffBatVolButtonAction(value,
						deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("loadOnVolButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service
						.loadOnVolButtonAction(value, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("loadOffVolButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service.loadOffVolButtonAction(value,
						deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("loadDelayTimeButtonAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String value = request.getParameter("value").trim();
				boolean result = service.loadDelayTimeButtonAction(value,
						deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("emergencyAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String valueStr = request.getParameter("value").trim();
				boolean value = false;
				// Only the exact string 1 switches the emergency flag on, so 0, true or any other
				// text sends false.
				if ("1".equalsIgnoreCase(valueStr))
					value = true;
				else
					value = false;
				boolean result = service.emergencyAction(value, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("resetEnergyAction".equalsIgnoreCase(key)) {
				// Reset needs only deviceID, and a value parameter, if sent, is ignored.
				String deviceIDV = request.getParameter("deviceID").trim();
				boolean result = service.resetEnergyAction(deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("setIPAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				boolean result = false;
				String valueStr = request.getParameter("value").trim();
				// MyUtil.checkIP must accept the address before setIPAction sees it. A rejected
				// address prints false without a service call.
				if (MyUtil.checkIP(valueStr))
					result = service.setIPAction(valueStr, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("setPortAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				boolean result = false;
				String valueStr = request.getParameter("value").trim();
				// The port must pass MyUtil.checkNumeric, otherwise false is printed and
				// setPortAction is not called.
				if (MyUtil.checkNumeric(valueStr))
					result = service.setPortAction(valueStr, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("setGateAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				boolean result = false;
				String valueStr = request.getParameter("value").trim();
				// The gateway goes through the same IP check as setIPAction.
				if (MyUtil.checkIP(valueStr))
					result = service.setGateAction(valueStr, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("setAddressAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				String valueStr = request.getParameter("value").trim();
				// The address value gets no local check here, so any trimmed text is passed on.
				boolean result = service.setAddressAction(valueStr, deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("synchDeviceTimeAction".equalsIgnoreCase(key)) {
				String deviceIDV = request.getParameter("deviceID").trim();
				boolean result = service.synchDeviceTimeAction(deviceIDV);
				out.print(result + "");
				out.flush();
			} else if ("synchEnergyAction".equalsIgnoreCase(key)) {
				// The reply is true as soon as startEnergySynchroniz returns, whatever the
				// synchronisation later does. begintime and endtime are passed on as raw strings,
				// and only an exception changes the outcome, to status 500.
				boolean result = true;
				String deviceIDV = request.getParameter("deviceID").trim();
				String begintimeV = request.getParameter("begintime").trim();
				String endtimeV = request.getParameter("endtime").trim();
				service.startEnergySynchroniz(deviceIDV, begintimeV, endtimeV);
				out.print(result + "");
				out.flush();
			}
		} catch (Exception ex) {
			// Any exception in a branch, such as a missing parameter or a service failure, is
			// printed to stderr and answered with status 500.
			ex.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// The writer is closed on every path that obtained it.
			if (out != null)
				out.close();
		}
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// POST is served exactly like GET, so clients may use either method.
		this.doGet(request, response);
	}
}
