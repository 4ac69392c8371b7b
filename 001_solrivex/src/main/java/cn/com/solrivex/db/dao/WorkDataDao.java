/*
 * Reads and writes device readings in two tables. In most methods pid "00" selects WORK_DATA,
 * whose rows getWorkInDB maps, and any other pid selects CHAR_DATA, mapped by getChargeInDB;
 * removeWork acts only on "00" and "01". Every method that runs SQL takes its connection from
 * DBManager and releases only its statement and result set through the inherited close helpers.
 * The year, month and day chart methods split a period into fixed steps. They ask getMinMaxDate
 * once for the stored date span, then call getWorkData once per step to get one aggregated row.
 * getWorkDatasByHour instead returns raw rows padded with empty, time-stamped slots.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.db.tools.DBManager;
import cn.com.solrivex.util.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkDataDao  extends BaseDao {

	/**
	 * Every distinct serial number with a row in WORK_DATA, sorted; queryDevices runs it for pid
	 * "00".
	 */
	private final String QUERY_ALLDEVICE_ENSOLAR = "select DISTINCT serialno from work_data order by serialno";

	/**
	 * The same listing over CHAR_DATA, run for every pid other than "00".
	 */
	private final String QUERY_ALLDEVICE_CHARGE = " select distinct serialno from char_data order by serialno ";

	/**
	 * 根据协议ID查询所有的该协议的设备
	 * @param pid
	 * @return
	 */
	public List<String> queryDevices (String pid){
		
		// The connection is not closed in this class; the finally block below releases only rs and
		// ps.
		Connection conn  = DBManager.getConnection();
		PreparedStatement ps=null;
		List<String> list = new ArrayList<String>();
		ResultSet rs = null ;
		try{
			//根据id去调用相应的方法查询数据
			if(pid .equalsIgnoreCase("00")){
				ps =  conn.prepareStatement(QUERY_ALLDEVICE_ENSOLAR);
			}else if(pid.equalsIgnoreCase("01")){
				ps =  conn.prepareStatement(QUERY_ALLDEVICE_CHARGE);
			}else{
				// Any pid other than "00" and "01" also lists CHAR_DATA serials.
				ps =  conn.prepareStatement(QUERY_ALLDEVICE_CHARGE);
			}
			//执行查询
			rs = ps.executeQuery();
			conn.commit();
			while(rs.next()){
				// JDBC matches column labels case-insensitively, so "SERIALNO" reads the serialno
				// column of either query.
				list.add(rs.getString("SERIALNO"));
			}
			return list;
		}catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			close(rs,ps);
		}
		// Reached only after an exception, returning whatever serials were added before it,
		// possibly none.
		return list;
	}
	/**
	 * 根据协议ID删除设备指定日期当中设备的数据
	 * @param pid
	 * @param serialno
	 * @param trandate
	 * @return
	 */
	public boolean removeWork(String pid ,String serialno,Date trandate){
		// Stays false when no row matched or when anything failed, including a null pid, which
		// throws inside the try.
		boolean result = false;		
		Connection conn  = DBManager.getConnection();
		PreparedStatement ps=null;
		try{
			if(pid .equalsIgnoreCase("00")){
				ps =  conn.prepareStatement("delete from WORK_DATA where serialno=? and Transdate=?");
				ps.setString(1,serialno);
				// Transdate must equal this instant exactly, so a Date that was truncated or
				// rounded after insertWorkInfo stored it matches no row.
				ps.setTimestamp(2, new Timestamp(trandate.getTime()));
			}else if(pid.equalsIgnoreCase("01")){
				ps =  conn.prepareStatement("delete from CHAR_DATA where serialno=? and Transdate=?");
				ps.setString(1,serialno);
				ps.setTimestamp(2, new Timestamp(trandate.getTime()));
			}
			// executeUpdate returns the row count, so every row sharing the serial and instant is
			// removed and true means at least one was.
			if(ps.executeUpdate()>0){
				result = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			close(ps);
		}
		return result;	
	}

	/**
	 * 根据协议ID删除设备指定时间段当中的数据
	 * @param pid
	 * @param serialno
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public boolean removeAllWork(String pid,String serialno,Date beginDate,Date endDate){
		
		// A null beginDate or endDate throws here, before the try, so the caller gets the
		// exception instead of false.
		Calendar end = Calendar.getInstance();
		end.setTime(endDate);
		Calendar start = Calendar.getInstance();
		start.setTime(beginDate);
		
		boolean result = false;		
		Connection conn  = DBManager.getConnection();
		PreparedStatement ps=null;
		try{
			if(pid .equalsIgnoreCase("00")){
				ps =  conn.prepareStatement("delete from WORK_DATA where serialno=? and Transdate between ? and ?");
				ps.setString(1,serialno);
				// The lower bound comes from DateUtils.getStartofDayFullTime applied to start and
				// the upper from getEndofDayFullTime applied to end; BETWEEN keeps both bounds
				// inclusive.
				ps.setTimestamp(2, new Timestamp(DateUtils.getStartofDayFullTime(start).getTime().getTime()));
				ps.setTimestamp(3, new Timestamp(DateUtils.getEndofDayFullTime(end).getTime().getTime()));
			}else if(pid.equalsIgnoreCase("01")){
				ps =  conn.prepareStatement("delete from CHAR_DATA where serialno=? and Transdate between ? and ?");
				ps.setString(1,serialno);
				ps.setTimestamp(2, new Timestamp(DateUtils.getStartofDayFullTime(start).getTime().getTime()));
				ps.setTimestamp(3, new Timestamp(DateUtils.getEndofDayFullTime(end).getTime().getTime()));
			}else{
				// Any pid other than "00" and "01" deletes from CHAR_DATA exactly as "01" does.
				ps =  conn.prepareStatement("delete from CHAR_DATA where serialno=? and Transdate between ? and ?");
				ps.setString(1,serialno);
				ps.setTimestamp(2, new Timestamp(DateUtils.getStartofDayFullTime(start).getTime().getTime()));
				ps.setTimestamp(3, new Timestamp(DateUtils.getEndofDayFullTime(end).getTime().getTime()));
			}
			// An empty range reports false even though no error occurred.
			if(ps.executeUpdate()>0){
				result = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			close(ps);
		}
		return result;
	}
	
	/**
	 * 通过协议ID插入对应的设备的数据的数据
	 * @param workinfo
	 * @return
	 */
	public boolean insertWorkInfo(WorkInfo workinfo){
		
		boolean result = false;		
		Connection conn  = DBManager.getConnection();
		PreparedStatement ps=null;
	
		try{
			// getPid is read inside the try, so a null pid or a null workinfo ends in the catch
			// with a false result.
			if(workinfo.getPid().equalsIgnoreCase("00")){							
				// The 23 placeholders follow the column list in order; the setter indexes below
				// must stay aligned with it whenever a column is added or moved.
				ps =  conn.prepareStatement(" INSERT INTO WORK_DATA (    PID,serialno,workMode,Pv1Voltage,Pv2Voltage,Pv1Current,Pv2Current,TotalOperaHours,TotalACPowerToGrid,   Pv1InputPower,Pv2InputPower,Pv1Insulation,Pv2Insulation,TransformerTemper,   InductorTemper,HeatsinkTemper,GfciCurrent,GridCurrent,GridVoltage,GridFrequency,   GridPower,temperature,Transdate) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");					
				ps.setString(1,workinfo.getPid());
				ps.setString(2,workinfo.getSerialno());
				ps.setString(3,workinfo.getWorkMode());
				ps.setDouble(4,workinfo.getPv1Voltage());
				ps.setDouble(5,workinfo.getPv2Voltage());
				ps.setDouble(6,workinfo.getPv1Current());
				ps.setDouble(7,workinfo.getPv2Current());
				ps.setInt(8,workinfo.getTotalOperaHours());
				ps.setDouble(9,workinfo.getTotalACPowerToGrid());
				ps.setDouble(10,workinfo.getPv1InputPower());
				ps.setDouble(11,workinfo.getPv2InputPower());
				ps.setDouble(12,workinfo.getPv1Insulation());
				ps.setDouble(13,workinfo.getPv2Insulation());
				ps.setDouble(14,workinfo.getTransformerTemper());
				ps.setDouble(15,workinfo.getInductorTemper());
				ps.setDouble(16,workinfo.getHeatsinkTemper());
				ps.setDouble(17,workinfo.getGfciCurrent());
				ps.setDouble(18,workinfo.getGridCurrent());
				ps.setDouble(19,workinfo.getGridVoltage());
				ps.setDouble(20,workinfo.getGridFrequency());
				ps.setDouble(21,workinfo.getGridPower());
				ps.setDouble(22,workinfo.getTemperature());
				// getTrandate must be non-null; its millisecond value becomes the Transdate that
				// removeWork later matches exactly.
				ps.setTimestamp(23, new Timestamp(workinfo.getTrandate().getTime()));
			}else if(workinfo.getPid().equalsIgnoreCase("01")){
			
				// CHAR_DATA takes 12 columns, and the same index-to-column alignment applies.
				ps =  conn.prepareStatement(" INSERT INTO CHAR_DATA (    PID,SERIALNO,WORKMODE,PVVOL,OUTVOL,OUTCUR,OUTPOWER,BATTEMP,FANSPEED,   ENVTEMP,TTLPOWER,TRANSDATE ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)");					
				ps.setString(1,workinfo.getPid());
				ps.setString(2,workinfo.getSerialno());
				ps.setString(3,workinfo.getWorkMode());
				ps.setDouble(4,workinfo.getPvvol());
				ps.setDouble(5,workinfo.getOutvol());
				ps.setDouble(6,workinfo.getOutcur());
				ps.setDouble(7,workinfo.getOutpower());
				ps.setDouble(8,workinfo.getBattemp());
				ps.setDouble(9,workinfo.getFanspeed());
				ps.setDouble(10,workinfo.getEnvtemp());
				ps.setDouble(11,workinfo.getTtlpower());
				ps.setTimestamp(12, new Timestamp(workinfo.getTrandate().getTime()));								
						
			}else{
				
				// Other pids write the same CHAR_DATA row as "01", keeping their own value in the
				// PID column.
				ps =  conn.prepareStatement(" INSERT INTO CHAR_DATA (    PID,SERIALNO,WORKMODE,PVVOL,OUTVOL,OUTCUR,OUTPOWER,BATTEMP,FANSPEED,   ENVTEMP,TTLPOWER,TRANSDATE ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)");					
				ps.setString(1,workinfo.getPid());
				ps.setString(2,workinfo.getSerialno());
				ps.setString(3,workinfo.getWorkMode());
				ps.setDouble(4,workinfo.getPvvol());
				ps.setDouble(5,workinfo.getOutvol());
				ps.setDouble(6,workinfo.getOutcur());
				ps.setDouble(7,workinfo.getOutpower());
				ps.setDouble(8,workinfo.getBattemp());
				ps.setDouble(9,workinfo.getFanspeed());
				ps.setDouble(10,workinfo.getEnvtemp());
				ps.setDouble(11,workinfo.getTtlpower());
				ps.setTimestamp(12, new Timestamp(workinfo.getTrandate().getTime()));								
			}
			if (ps.executeUpdate()>0){
				result = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			close(ps);
		}
		return result;
	}

	/**
	 * 根据指定协议ID查询当前设备在指定时间段当中的数据
	 * @param pid
	 * @param serialno
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public List<WorkInfo> queryWorkInfo(String pid,String serialno,Date beginDate,Date endDate){
		// As in removeAllWork, null dates throw before the try and reach the caller.
		Calendar end = Calendar.getInstance();
		end.setTime(endDate);
		Calendar start = Calendar.getInstance();
		start.setTime(beginDate);			
		//查询的数据集合
		List<WorkInfo> result = new ArrayList<WorkInfo>();
		Connection conn  = DBManager.getConnection();
		PreparedStatement ps =  null;
		ResultSet rs =  null;		
		try{	
			//根据协议ID执行查询语句
			if(pid.equalsIgnoreCase("00")){
				// Rows come back ordered by Transdate, so the returned list is chronological.
				ps =  conn.prepareStatement("select * from WORK_DATA where serialno=? and Transdate between ? and ? order by Transdate");
				ps.setString(1,serialno);
				ps.setTimestamp(2, new Timestamp(DateUtils.getStartofDayFullTime(start).getTime().getTime()));
				ps.setTimestamp(3, new Timestamp(DateUtils.getEndofDayFullTime(end).getTime().getTime()));
			}else if(pid.equalsIgnoreCase("01")){
				ps =  conn.prepareStatement("select * from CHAR_DATA where serialno=? and Transdate between ? and ? order by Transdate");
				ps.setString(1,serialno);
				ps.setTimestamp(2, new Timestamp(DateUtils.getStartofDayFullTime(start).getTime().getTime()));
				ps.setTimestamp(3, new Timestamp(DateUtils.getEndofDayFullTime(end).getTime().getTime()));
			}else{
				ps =  conn.prepareStatement("select * from CHAR_DATA where serialno=? and Transdate between ? and ? order by Transdate");
				ps.setString(1,serialno);
				ps.setTimestamp(2, new Timestamp(DateUtils.getStartofDayFullTime(start).getTime().getTime()));
				ps.setTimestamp(3, new Timestamp(DateUtils.getEndofDayFullTime(end).getTime().getTime()));
			}
			//执行查询并将最后数据设置并封装
			rs = ps.executeQuery();
			conn.commit();
			while(rs.next()){
				WorkInfo data = new WorkInfo();
				// The pid is tested again per row to pick the mapper that matches the table
				// queried above; the two tests must stay in step or the mapper asks for columns
				// the table lacks.
				if(pid .equalsIgnoreCase("00")){
					data = getWorkInDB(data, rs);
				}else if(pid.equalsIgnoreCase("01")){
					data = getChargeInDB(data, rs);
				}else{
					data = getChargeInDB(data, rs);
				}
				result.add(data);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			close(rs,ps);
		}
		return result;
	}

	/**
	 * 获取数据库中根据指定日期的最小日期和最大日期
	 * @param serialno
	 * @param year
	 * @param begin
	 * @param end
	 * @return
	 */
	private Calendar[] getMinMaxDate(String serialno,int year,Date begin ,Date end){
		// Returns a two-slot array holding the earliest and latest WORK_DATA Transdate of the
		// serial in [begin, end). Both slots stay null when the connection is null, no row matches
		// or the query fails; getWorkData treats null as no data.
		Connection conn = DBManager.getConnection();
		PreparedStatement ps=null;
		ResultSet rs = null;
		Calendar[] result = new Calendar[2];
		if(conn!=null){
			try{
				ps = conn.prepareStatement(" select min(Transdate) mindate, max(Transdate) maxdate from WORK_DATA where serialno=? and Transdate>= ? and Transdate< ? ");
				ps.setString(1, serialno);
				// The bounds are bound as java.sql.Date values, inclusive below and exclusive
				// above, the same shape as the step windows in getWorkData.
				ps.setDate(2, new java.sql.Date(begin.getTime()));
				ps.setDate(3, new java.sql.Date(end.getTime()));
				rs = ps.executeQuery();
				if(rs!=null && rs.next()){
					// MIN and MAX over no rows still return one row of nulls, so this check, not
					// rs.next(), detects an empty range.
					if(rs.getTimestamp("mindate")!=null && rs.getTimestamp("maxdate")!=null){
						result[0]=Calendar.getInstance();
						result[0].setTime(rs.getTimestamp("mindate"));
						result[1]=Calendar.getInstance();
						result[1].setTime(rs.getTimestamp("maxdate"));
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				close(rs, ps);
			}
		}
		return result;
	}
	
	/**
	 * 获取sql语句参数
	 * @return
	 */
	private String workInfofieldList(){
		// Each column is aggregated with MAX on its own and aliased to the label getWorkInDB
		// reads, so one row can mix readings: from (Pv1Voltage 300, GridPower 1.2) and (Pv1Voltage
		// 280, GridPower 1.5) the row holds 300 and 1.5.
		String field=" max(pid) pid, max(serialno) serialno,max(workMode) as workMode, max(Pv1Voltage) as Pv1Voltage, max(Pv2Voltage) as Pv2Voltage, max(Pv1Current) as Pv1Current "+
				",max(Pv2Current) as Pv2Current,max(TotalOperaHours) as TotalOperaHours, max(TotalACPowerToGrid) as TotalACPowerToGrid "+
				",max(Pv1InputPower) as Pv1InputPower,max(Pv2InputPower) as Pv2InputPower, max(Pv1Insulation) as Pv1Insulation "+
				",max(Pv2InputPower) as Pv2InputPower,max(Pv1Insulation) as Pv1Insulation, max(Pv2Insulation) as Pv2Insulation "+
				",max(TransformerTemper) as TransformerTemper,max(InductorTemper) as InductorTemper, max(HeatsinkTemper) as HeatsinkTemper "+
				",max(GfciCurrent) as GfciCurrent,max(GridCurrent) as GridCurrent, max(GridVoltage) as GridVoltage "+
				",max(GridFrequency) as GridFrequency,max(GridPower) as GridPower, max(temperature) as temperature, max(Transdate) as Transdate";
		return field;
	}
	
	/**
	 * 获取工作数据
	 * @param serialno
	 * @param year
	 * @param mindbDate
	 * @param maxdbDate
	 * @param begin
	 * @param enddate 
	 * @return
	 */
	private WorkInfo getWorkData(String serialno,int year,Calendar mindbDate,Calendar maxdbDate, Calendar begin, Calendar enddate){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps=null;
		ResultSet rs = null;
		WorkInfo work = new WorkInfo();
		try{
		// The query runs only when the window [begin, enddate) overlaps the stored span, tested as
		// begin not after maxdbDate and enddate not before mindbDate; otherwise work keeps its
		// default fields plus the trandate set below.
		if(mindbDate!=null  && maxdbDate!=null && begin.compareTo(maxdbDate)<=0 && enddate.compareTo(mindbDate)>=0 ){
			// With only aggregates and no GROUP BY, the statement yields exactly one row whose
			// columns are null when no reading falls in the window; getDouble and getInt read
			// those nulls as 0.
			ps = conn.prepareStatement(" select "+workInfofieldList()+" from WORK_DATA where SERIALNO = ? and Transdate>= ? and Transdate<? order by Transdate ");
			Timestamp timeb = new Timestamp( begin.getTime().getTime());
			Timestamp timee = new Timestamp( enddate.getTime().getTime());
			ps.setString(1, serialno);
			ps.setTimestamp(2,timeb);
			ps.setTimestamp(3, timee);
			rs = ps.executeQuery();
			if(rs!=null&& rs.next()){				
				work =getWorkInDB(work, rs);
			}
		}	
		// Set after mapping, this replaces the max(Transdate) that getWorkInDB read, so every
		// entry is labelled with its window start whether or not it holds data.
		work.setTrandate(begin.getTime());
	}catch (Exception e) {
		e.printStackTrace();
	}finally{
		close(rs, ps);
	}
return work;		 
	}
	/**
	 * 通过指定的一年获取数据库中该年中跨度为3天的最大数据
	 * @param year
	 * @param serialno
	 * @return
	 */
	public List<WorkInfo> getWorkDatasByYear(int year,String serialno){
		// The period runs from January 1 of year to January 1 of the next year; ca marks the start
		// of the current step and tempDate its end.
		Calendar ca = Calendar.getInstance();
		ca.set(year, 0,1,0,0,0);
		Calendar endtime = Calendar.getInstance();
		endtime.set(year+1, 0,1,0,0,0);
		Calendar tempDate = (Calendar) ca.clone();
		List<WorkInfo> works = new ArrayList<>();
		try{
			// The stored span is fetched once for the whole year, so getWorkData can skip steps
			// outside it without querying.
			Calendar[] minmaxdate = getMinMaxDate(serialno, year,ca.getTime(),endtime.getTime());
		while(ca.before(endtime)){
			// tempDate moves by the same three days as ca, so it stays one step ahead until
			// clamped.
			tempDate.add(Calendar.DATE, 3);
			if(tempDate.after(endtime)){
				// After the clamp tempDate is the endtime object itself, which stays harmless only
				// because ca passes endtime in the same pass. For a 365-day year, steps start at
				// day offsets 0, 3, …, 363, giving 122 entries; the last covers December 30 and
				// 31.
				tempDate =endtime;
			} 
			works.add(getWorkData(serialno, year, minmaxdate[0], minmaxdate[1],ca,tempDate));
			ca.add(Calendar.DAY_OF_YEAR, 3);
		}
		return works;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return works;
	}
	
	/**
	 * 获取每月中的最大数据
	 * @param year
	 * @param month
	 * @param serialno
	 * @return
	 */
	public List<WorkInfo> getWorkDatasByMonth(int year,int month,String serialno){
		Calendar ca = Calendar.getInstance();
		// month is 1-based here: month-1 gives the start's Calendar month, while month, read as a
		// 0-based index, gives the end's next month; for month 12 the lenient Calendar rolls the
		// end to January of the next year.
		ca.set(year,month-1, 1,0,0,0);
		Calendar endtime = Calendar.getInstance();
		endtime.set(year, month,1,0,0,0);
		Calendar tempDate = (Calendar) ca.clone();
		List<WorkInfo> works = new ArrayList<>();
		try{
			Calendar[] minmaxdate = getMinMaxDate(serialno, year,ca.getTime(),endtime.getTime());
		while(ca.before(endtime)){
			// Six-hour steps give 4 entries per day, so 120 for a 30-day month and 124 for a
			// 31-day month.
			tempDate.add(Calendar.HOUR_OF_DAY, 6);
			if(tempDate.after(endtime)){
				tempDate =endtime;
			} 
			works.add(getWorkData(serialno, year, minmaxdate[0], minmaxdate[1],ca,tempDate));
			ca.add(Calendar.HOUR_OF_DAY, 6);
		}
		return works;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return works;
	}
	
	/**
	 * 获取指定日期中每15分钟的最大数据
	 * @param queryDate
	 * @param serialno
	 * @return
	 */
	public List<WorkInfo> getWorkDatasByDay(Date queryDate,String serialno){
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		// ca is replaced by the calendar DateUtils.getShortdate returns, and the window spans one
		// day from that point.
		ca=DateUtils.getShortdate(ca);
		Calendar endtime = (Calendar) ca.clone();
		endtime.add(Calendar.DATE, 1);
		Calendar tempDate = (Calendar) ca.clone();
		List<WorkInfo> works = new ArrayList<>();
		int year = ca.get(Calendar.YEAR);
		try{
			Calendar[] minmaxdate = getMinMaxDate(serialno, year,ca.getTime(),endtime.getTime());
		while(ca.before(endtime)){
			// Fifteen-minute steps give 96 entries for a 24-hour day.
			tempDate.add(Calendar.MINUTE, 15);
			if(tempDate.after(endtime)){
				tempDate =endtime;
			} 
			works.add(getWorkData(serialno, year, minmaxdate[0], minmaxdate[1],ca,tempDate));
			ca.add(Calendar.MINUTE, 15);
		}
		return works;
		}catch (Exception e) {
		}
		// Reached only after an exception, which is dropped without printing; works keeps the
		// entries built before it.
		return works;
	}

	/**
	 * 获取当前时间段内的数据
	 * @param queryDate
	 * @param hour
	 * @param serialno
	 * @return
	 */
	public List<WorkInfo> getWorkDatasByHour(Date queryDate,int hour,String serialno){
		Connection conn = DBManager.getConnection();
		PreparedStatement ps=null;
		ResultSet rs = null;
		Calendar ca = Calendar.getInstance();
		ca.setTime(queryDate);
		ca=DateUtils.getShortdate(ca);
		// The window is the one hour that starts at hour on the queried day.
		ca.set(Calendar.HOUR_OF_DAY, hour);
		Calendar endtime = (Calendar) ca.clone();
		endtime.add(Calendar.HOUR_OF_DAY, 1);
		List<WorkInfo> works = new ArrayList<>();
		try{
			// The rows are read twice, and the rs.beforeFirst() rewind between passes needs this
			// scroll-insensitive type.
			ps = conn.prepareStatement(" select * from WORK_DATA where serialno=? and Transdate>=? and Transdate<? order by Transdate ",ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, serialno);
			ps.setTimestamp(2, new Timestamp(ca.getTime().getTime()));
			ps.setTimestamp(3, new Timestamp(endtime.getTime().getTime()));
			rs = ps.executeQuery();
			Long temp = null;
			// Slot width in seconds. It starts at 60 and drops only to an observed gap that is
			// above 0, under 60 and a multiple of 30. For example, readings every 30 s give a target
			// of 30, so 120 slots per hour.
			int target=60;// 最小时间间隔 
			while(rs.next()){
				Long time = rs.getTimestamp("Transdate").getTime();
				// The cast applies to the millisecond difference before dividing by 1000. The only
				// value above 0, below 60 and divisible by 30 is 30, so target ends as 60 or 30.
				if(temp!=null && (int) (time-temp)/1000 > 0 && (int) (time-temp)/1000 < target && (int) (time-temp)/1000%30==0){
					target =		(int) (time-temp)/1000;			
				}
				temp=time;
			}	
			// Second pass: ca becomes the slot cursor, starting at the hour and moving forward by
			// target after each slot is written.
			rs.beforeFirst();
			while(rs.next()){
				Date recordTime = rs.getTimestamp("Transdate");
				long recordMillis = recordTime.getTime();
				//小于查询的最小时间
				if(recordMillis< ca.getTimeInMillis()){
					// A record earlier than the cursor falls in a slot already written and is
					// dropped, as happens when two readings are closer together than target.
					continue;
				}
				//大于查询的最小时间
				while(recordMillis> ca.getTimeInMillis()+60*1000){
					// While the record lies more than a fixed 60 s past the cursor, an empty entry
					// stamped with the cursor is added. With target 60, hour 10 and a first record
					// at 10:03:20, empty slots 10:00, 10:01 and 10:02 are added, then the record,
					// leaving the cursor at 10:04.
					WorkInfo work = new WorkInfo();
					work.setTrandate(ca.getTime());
					works.add(work);
					ca.add(Calendar.SECOND, target);
				}
				WorkInfo work = new WorkInfo();
				// The record keeps its own Transdate instead of the cursor time.
				work=getWorkInDB(work, rs);
				works.add(work);
				ca.add(Calendar.SECOND, target);											
			}
			// Trailing empty slots fill the rest of the hour; if the cursor has already left it,
			// none are added.
			while(ca.get(Calendar.HOUR_OF_DAY)==hour){
				WorkInfo work = new WorkInfo();
				work.setTrandate(ca.getTime());
				works.add(work);
				ca.add(Calendar.SECOND, target);
			}
		return works;
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			close(rs, ps);
		}
		return works;
	}
	
	/**
	 * Copies one WORK_DATA row, or one aggregated row whose aliases carry the same labels, into
	 * work and returns that same object; a missing column throws to the caller.
	 */
	private WorkInfo getWorkInDB(WorkInfo work,ResultSet rs)throws Exception{
		work.setPid(rs.getString("pid"));
		work.setSerialno(rs.getString("serialno"));
		work.setWorkMode(rs.getString("workMode"));
		work.setPv1Voltage(rs.getDouble("Pv1Voltage"));
		work.setPv2Voltage(rs.getDouble("Pv2Voltage"));
		work.setPv1Current(rs.getDouble("Pv1Current"));
		work.setPv2Current(rs.getDouble("Pv2Current"));
		work.setTotalOperaHours(rs.getInt("TotalOperaHours"));
		work.setTotalACPowerToGrid(rs.getDouble("TotalACPowerToGrid"));
		work.setPv1InputPower(rs.getDouble("Pv1InputPower"));
		work.setPv2InputPower(rs.getDouble("Pv2InputPower"));
		work.setPv1Insulation(rs.getDouble("Pv1Insulation"));
		work.setPv2Insulation(rs.getDouble("Pv2Insulation"));
		work.setTransformerTemper(rs.getDouble("TransformerTemper"));
		work.setInductorTemper(rs.getDouble("InductorTemper"));
		work.setHeatsinkTemper(rs.getDouble("HeatsinkTemper"));
		work.setGfciCurrent(rs.getDouble("GfciCurrent"));
		work.setGridCurrent(rs.getDouble("GridCurrent"));
		work.setGridVoltage(rs.getDouble("GridVoltage"));
		work.setGridFrequency(rs.getDouble("GridFrequency"));
		work.setGridPower(rs.getDouble("GridPower"));
		work.setTemperature(rs.getDouble("temperature"));
		work.setTrandate(rs.getTimestamp("Transdate"));
		return work;
	}
	
	/**
	 * 从结果集中读取充电数据
	 * @param work
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	private WorkInfo getChargeInDB(WorkInfo work,ResultSet rs)throws Exception{
		// Fills only the CHAR_DATA fields written by insertWorkInfo; the WORK_DATA fields of work
		// keep their existing values.
		work.setPid(rs.getString("pid"));
		work.setSerialno(rs.getString("serialno"));
		work.setWorkMode(rs.getString("workMode"));
		work.setPvvol(rs.getDouble("pvvol"));
		work.setOutvol(rs.getDouble("outvol"));
		work.setOutcur(rs.getDouble("outcur"));
		work.setOutpower(rs.getDouble("outpower"));
		work.setBattemp(rs.getDouble("battemp"));
		work.setFanspeed(rs.getDouble("fanspeed"));
		work.setEnvtemp(rs.getDouble("envtemp"));
		work.setTtlpower(rs.getDouble("ttlpower"));
		work.setTrandate(rs.getTimestamp("Transdate"));
		
		return work;
	}

}
