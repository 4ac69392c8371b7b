/*
 * Serves history queries and deletions selected by the key parameter. These cover device lists,
 * work-info records, hourly, daily and monthly energy, and event records. Work-info and event
 * calls go to HistoryService with the fixed pid 01. Energy calls go to WebServices, and their
 * EnergyBeans are copied into EnergyBeanViews with dates as milliseconds before being sent as a
 * JSON array. Deletions print true or false, and the event query uses the language LanguageServlet
 * stores in the session.
 */
package cn.com.solrivex.servlet;

import cn.com.solrivex.bean.EnergyBean;
import cn.com.solrivex.bean.EnergyBeanView;
import cn.com.solrivex.bean.EventDataRecord;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.service.HistoryService;
import cn.com.solrivex.service.WebServices;
import cn.com.solrivex.util.DateUtils;
import cn.com.solrivex.util.MyUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class HistoryServlet extends HttpServlet {
	private static final long serialVersionUID = -6845488271945628512L;

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		request.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=utf-8");
		response.setCharacterEncoding("utf-8");
		PrintWriter out = null;
		HistoryService service = new HistoryService();
		// key is read before the try block, so without it a NullPointerException leaves the
		// servlet instead of producing status 500. An unknown key returns an empty body.
		String key = request.getParameter("key").toString();
		try {
			out = response.getWriter();
			if ("queryDataDevices".equalsIgnoreCase(key)) {
				// pid is fixed at 01 for every HistoryService call in this servlet.
				String pid = "01";
				List<String> lists = service.queryDataDevices(pid);
				// The device ids are serialised as a JSON array of strings.
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("selectWorkInfo".equalsIgnoreCase(key)) {
				String pid = "01";
				String serialno = request.getParameter("serialno").trim();
				String starStr = request.getParameter("begintime").trim();
				String endStr = request.getParameter("endtime").trim();
				// An empty begintime or endtime falls back to the current moment. If both are
				// empty, the range starts and ends at the same instant.
				Date begintime = new Date();
				if (starStr != null && !"".equals(starStr))
					begintime = DateUtils.parseDate(starStr, "yyyy-MM-dd");

				Date endtime = new Date();
				if (endStr != null && !"".equals(endStr))
					endtime = DateUtils.parseDate(endStr, "yyyy-MM-dd");

				List<WorkInfo> lists = service.selectWorkInfo(pid, serialno,
						begintime, endtime);
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("deleteWorkInfo".equalsIgnoreCase(key)) {
				String pid = "01";
				String serialno = request.getParameter("serialno").trim();
				// trandate arrives as epoch milliseconds, so 1000 means one second after the
				// epoch. A non-numeric value makes parseLong throw, and the reply becomes status
				// 500.
				Date trandate = new Date();
				long time = Long.parseLong(request.getParameter("trandate")
						.trim());
				trandate.setTime(time);
				boolean result = service
						.deleteWorkInfo(pid, serialno, trandate);
				out.print(result + "");
				out.flush();
			} else if ("selectPowerHour".equalsIgnoreCase(key)) {

				String serialno = request.getParameter("serialno").trim();
				WebServices webServices = new WebServices();
				// Hourly data takes no time range, only serialno.
				List<EnergyBean> energyList = webServices
						.queryHourwithoutPrice( serialno);
				List<EnergyBeanView> energyListView = new ArrayList<EnergyBeanView>();
				// Each EnergyBean is copied field by field into an EnergyBeanView. enddate and
				// trandate change from Date to milliseconds so the JSON carries plain numbers, and
				// a null Date is skipped, leaving the view's default.
				for (EnergyBean bean : energyList) {
					EnergyBeanView viewBean = new EnergyBeanView();
					viewBean.setAmount(bean.getAmount());
					viewBean.setComplete(bean.isComplete());
					if (bean.getEnddate() != null)
						viewBean.setEnddate(bean.getEnddate().getTime());
					viewBean.setHour(bean.getHour());
					viewBean.setPrice(bean.getPrice());
					viewBean.setQuantity(bean.getQuantity());
					viewBean.setQueryperiod(bean.getQueryperiod());
					if (bean.getTrandate() != null)
						viewBean.setTrandate(bean.getTrandate().getTime());
					viewBean.setYear(bean.getYear());
					viewBean.setYearmonth(bean.getYearmonth());
					energyListView.add(viewBean);
				}

				JSONArray result = JSONArray.fromObject(energyListView);
				out.print(result);
				out.flush();
			} else if ("selectPowerDay".equalsIgnoreCase(key)) {
				String serialno = request.getParameter("serialno").trim();
				// The daily query reads startDate and endDate, not begintime and endtime, with the
				// same rule that an empty value means now.
				String starStr = request.getParameter("startDate").trim();
				String endStr = request.getParameter("endDate").trim();
				Date begintime = new Date();
				if (starStr != null && !"".equals(starStr))
					begintime = DateUtils.parseDate(starStr, "yyyy-MM-dd");

				Date endtime = new Date();
				if (endStr != null && !"".equals(endStr))
					endtime = DateUtils.parseDate(endStr, "yyyy-MM-dd");

				WebServices webServices = new WebServices();
				// WebServices takes the range as Calendars, so the parsed Dates are wrapped here.
				// queryHistory is always true from this servlet.
				Calendar startdate = Calendar.getInstance();
				startdate.setTime(begintime);

				Calendar enddate = Calendar.getInstance();
				enddate.setTime(endtime);
				boolean queryHistory = true;
				List<EnergyBean> energyList = webServices
						.queryDaywithoutPrice( serialno,
								startdate, enddate, queryHistory);
				List<EnergyBeanView> energyListView = new ArrayList<EnergyBeanView>();
				// This is the same Date-to-milliseconds copy as in the hourly branch.
				for (EnergyBean bean : energyList) {
					EnergyBeanView viewBean = new EnergyBeanView();
					viewBean.setAmount(bean.getAmount());
					viewBean.setComplete(bean.isComplete());
					if (bean.getEnddate() != null)
						viewBean.setEnddate(bean.getEnddate().getTime());
					viewBean.setHour(bean.getHour());
					viewBean.setPrice(bean.getPrice());
					viewBean.setQuantity(bean.getQuantity());
					viewBean.setQueryperiod(bean.getQueryperiod());
					if (bean.getTrandate() != null)
						viewBean.setTrandate(bean.getTrandate().getTime());
					viewBean.setYear(bean.getYear());
					viewBean.setYearmonth(bean.getYearmonth());
					energyListView.add(viewBean);
				}

				JSONArray result = JSONArray.fromObject(energyListView);
				out.print(result);
				out.flush();
			} else if ("selectPowerMonth".equalsIgnoreCase(key)) {
				String serialno = request.getParameter("serialno").trim();

				WebServices webServices = new WebServices();
				// The month range arrives as four separate integers, read untrimmed through
				// MyUtil.parseInt.
				int startyear = MyUtil.parseInt(request
						.getParameter("startYear"));
				int startmonth = MyUtil.parseInt(request
						.getParameter("startMonth"));
				int endyear = MyUtil.parseInt(request.getParameter("endYear"));
				int endmonth = MyUtil.parseInt(request.getParameter("endMonth"));
				boolean queryHistory = true;
				List<EnergyBean> energyList = webServices
						.queryMonthwithoutPrice( serialno,
								startyear, startmonth, endyear, endmonth,
								queryHistory);
				List<EnergyBeanView> energyListView = new ArrayList<EnergyBeanView>();
				for (EnergyBean bean : energyList) {
					EnergyBeanView viewBean = new EnergyBeanView();
					viewBean.setAmount(bean.getAmount());
					viewBean.setComplete(bean.isComplete());
					if (bean.getEnddate() != null)
						viewBean.setEnddate(bean.getEnddate().getTime());
					viewBean.setHour(bean.getHour());
					viewBean.setPrice(bean.getPrice());
					viewBean.setQuantity(bean.getQuantity());
					viewBean.setQueryperiod(bean.getQueryperiod());
					if (bean.getTrandate() != null)
						viewBean.setTrandate(bean.getTrandate().getTime());
					viewBean.setYear(bean.getYear());
					viewBean.setYearmonth(bean.getYearmonth());
					energyListView.add(viewBean);
				}

				JSONArray result = JSONArray.fromObject(energyListView);
				out.print(result);
				out.flush();
			} else if ("queryEventDevices".equalsIgnoreCase(key)) {
				String pid = "01";
				List<String> lists = service.queryEventDevices(pid);
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			}

			else if ("queryEvent".equalsIgnoreCase(key)) {
				String pid = "01";
				String language = "en_US";
				// language comes from the session attribute that LanguageServlet sets. When it is
				// absent, getAttribute returns null, toString throws, and the catch keeps en_US.
				try {
					language = request.getSession().getAttribute("language")
							.toString();
				} catch (Exception ex) {
					language = "en_US";
				}

				String serialno = request.getParameter("serialno").trim();
				String starStr = request.getParameter("begintime").trim();
				String endStr = request.getParameter("endtime").trim();
				Date begintime = new Date();
				if (starStr != null && !"".equals(starStr))
					begintime = DateUtils.parseDate(starStr, "yyyy-MM-dd");

				Date endtime = new Date();
				if (endStr != null && !"".equals(endStr))
					endtime = DateUtils.parseDate(endStr, "yyyy-MM-dd");

				List<EventDataRecord> lists = service.queryEvent(pid, serialno,
						begintime, endtime, language);
				JSONArray result = JSONArray.fromObject(lists);
				out.print(result);
				out.flush();
			} else if ("deleteEvent".equalsIgnoreCase(key)) {
				String pid = "01";
				String serialno = request.getParameter("serialno").trim();
				Date trandate = new Date();
				// trandate uses the same epoch-millisecond form as deleteWorkInfo.
				long time = Long.parseLong(request.getParameter("trandate")
						.trim());
				trandate.setTime(time);
				boolean result = service.deleteEvent(pid, serialno, trandate);
				out.print(result + "");
				out.flush();
			}

		} catch (Exception ex) {
			// Failures are printed and answered with status 500, and the writer is closed on every
			// path that obtained it.
			ex.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			if (out != null)
				out.close();
		}
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// POST behaves exactly like GET.
		this.doGet(request, response);
	}
}
