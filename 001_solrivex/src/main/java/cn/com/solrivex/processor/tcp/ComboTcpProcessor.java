/*
 * Drives a charge controller over TCP with ChargeProtocol. Query methods send fixed command frames
 * built from the device address, each tagged with a command type. parseData decodes the
 * asynchronous reply for that type into the single WorkInfo, MachineInfo or ConfigData object kept
 * here and returned by the getters. queryMachineInfo sends types 1 and 2, and queryConfigData
 * sends types 3 and 4, three seconds apart. A failed machine reply clears queryMachine, and the
 * next work-status reply then repeats queryMachineInfo. The energy and default-data methods do
 * nothing or return null or 0.
 */
package cn.com.solrivex.processor.tcp;

import cn.com.solrivex.bean.ConfigData;
import cn.com.solrivex.bean.DefaultData;
import cn.com.solrivex.bean.Device;
import cn.com.solrivex.bean.EnergyData;
import cn.com.solrivex.bean.MachineInfo;
import cn.com.solrivex.bean.WorkInfo;
import cn.com.solrivex.protocol.ChargeProtocol;
import cn.com.solrivex.protocol.IProtocol;
import cn.com.solrivex.util.MyUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class ComboTcpProcessor extends AbstractTcpProcessor {
    public static final Logger logger = Logger.getLogger(ComboTcpProcessor.class);
    private WorkInfo workInfo = null;
    private MachineInfo machineInfo = null;
    private ConfigData configData = null;
    private IProtocol protocol = null;//当前设备使用的协议
    /**
     * The three result objects are created once here and updated in place by parseData, so the
     * getters keep returning the same objects with their latest values.
     */
    public ComboTcpProcessor(Device dev) {
		super(dev);
        this.protocol = new ChargeProtocol();
		this.workInfo = new WorkInfo();
		this.machineInfo = new MachineInfo();
		this.configData = new ConfigData();
    }

    public WorkInfo getWorkInfo() {
        return workInfo;
    }

    /**
     * 查询设备工作信息
     */
    public void queryWorkInfo() {
    	String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
        try {
        	// Type 0 routes the reply to the work-status branch of parseData. Because sending is
        	// asynchronous, only a failure to start the send reaches the catch, and each such
        	// failure counts toward the close on the fifth.
        	excuteCommand(device,"55AA"+address+"00000000", 0,System.currentTimeMillis()+"");
        }catch(Exception ex){
        	ex.printStackTrace();
        	logger.info("---logingCommunicateException---"+ex.getMessage());
        	this.logingCommunicateException();
        } 
    }

    public void queryEnergy() {
    }

    public EnergyData getEnergy() {
        return null;
    }

    public Calendar getEnergyBeginDate() {
        return null;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    /**
     * 查询系统设置参数
     */
    public void queryConfigData() {
        try {
            String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
            excuteCommand(device,"55AA"+address+"00010000",3,System.currentTimeMillis()+"");
            // The sleep blocks the calling thread for three seconds between the sends. The type 3
            // reply fills the charge settings and the type 4 reply fills the load-control settings
            // of configData.
            Thread.sleep(3000);
            excuteCommand(device,"55AA"+address+"000A0000",4,System.currentTimeMillis()+"");
            
        } catch (Exception ex) {
        	// Failures here are only printed; queryParameter is unchanged and nothing counts
        	// toward closing.
        	ex.printStackTrace();
        }
    }
    
    /**
     * 下达命令执行命令
     */
    public boolean setControlCmd(String commandKey, String commandValue) {
    	boolean ok=true;
    	try{
    		// A null value sends just the key. The frame goes out as type 7, which parseData has
    		// no branch for, so the reply is not decoded. True means only that sending started;
    		// false means excuteCommand threw.
    		if(commandValue==null)commandValue="";
    		excuteCommand(this.device,commandKey+commandValue,7,System.currentTimeMillis()+"");
    	}catch(Exception ex){
    		ex.printStackTrace();
    		ok=false;
    	}
        return ok;
    }

    public MachineInfo getMachineInfo() {
        return machineInfo;
    }

    public void queryMachineInfo() {
        try {
            String address = MyUtil.toHexString(this.getDevice().getDeviceAddress(), 2);
            excuteCommand(device,"55AA"+address+"00030000",1,System.currentTimeMillis()+"");
            // After a three-second wait, the second frame asks for the load-control mode (type 2);
            // the first reply (type 1) fills model details.
            Thread.sleep(3000);
            excuteCommand(device,"55AA"+address+"000A0000",2,System.currentTimeMillis()+"");
        } catch (Exception ex) {
            // Clearing the flag makes the next work-status reply that parses without error call
            // this method again.
            queryMachine=false;
        }
    }

    public IProtocol getProtocol() {
        return protocol;
    }

    /**
     * 获取该设备的默认参数
     */
    public DefaultData getDefaultData() {
        return null;
    }

    public void queryDefaultData() {
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device dev) {
        device = dev;
    }

    public String getAddress() {
        return MyUtil.toHexString(this.device.getDeviceAddress(), 2);
    }

    public void parseData(int commandType, String restr, String ids){
        // Each branch first requires a reply starting with 55AA and then drops its first 10
        // characters, so all offsets below count characters after that header. An exception in a
        // branch is printed. For types 1 and 2 it also clears queryMachine, and for types 3 and 4
        // it clears queryParameter.
        if (commandType == 0/*工作状态*/) {
        	try {
	            String workInfoStr = restr;
	            if (workInfoStr != null && !"".equals(workInfoStr) &&workInfoStr.startsWith("55AA")) {
	            	workInfoStr = workInfoStr.substring(10);
	                Date trandate = new Date();
	                this.workInfo.setPid(this.getProtocol().getProtocolID());
	                this.workInfo.setSerialno(this.getDevice().getDeviceID()+"");
	                //pv电压 正常电压
	                String pvVoltage = MyUtil.toStringHex(workInfoStr.substring(4, 8));
	                // Each reading is parsed, scaled and stored only when below a limit. For
	                // example, a parsed 125 gives 12.5 and is stored, while 3000 or more gives 300
	                // or more and the previous value is kept.
	                double pvVol= (MyUtil.parseDouble(pvVoltage)/10);
	                if(pvVol<300)this.workInfo.setPvvol(pvVol);
	                //输出电压  正常电压 
	                String outputVoltage = MyUtil.toStringHex(workInfoStr.substring(16, 20));
	                double outVol= (MyUtil.parseDouble(outputVoltage)/10); 
	                if(outVol<300)this.workInfo.setOutvol(outVol);
	                //输出电流
	                String outputCurrent = MyUtil.toStringHex(workInfoStr.substring(20, 24));
	                // Current is divided by 100 and capped below 200; power is divided by 10 and
	                // capped below 5000.
	                double outCur= (MyUtil.parseDouble(outputCurrent)/100); 
	                if(outCur<200)this.workInfo.setOutcur(outCur);
	                
	                String outPower = MyUtil.toStringHex(workInfoStr.substring(24, 28));
	                double outPowerD= (MyUtil.parseDouble(outPower)/10); 
	                if(outPowerD<5000)this.workInfo.setOutpower(outPowerD);
	                
	                String batteryTemp = MyUtil.toStringHex(workInfoStr.substring(28, 32));
	                // Temperatures and fan speed are stored unscaled with no limit check; the
	                // environment reading is also stored as the host temperature.
	                this.workInfo.setBattemp(MyUtil.parseDouble(batteryTemp));  
	    				
	                String envirTemp = MyUtil.toStringHex(workInfoStr.substring(40, 44));
	                this.workInfo.setEnvtemp(MyUtil.parseDouble(envirTemp));

	                //设置主机温度
	                this.workInfo.setTemperature(MyUtil.parseDouble(envirTemp));
	                
	                String fanSpeed = MyUtil.toStringHex(workInfoStr.substring(44, 48));
	                this.workInfo.setFanspeed(MyUtil.parseDouble(fanSpeed));
	                
	                String totalPower = MyUtil.toStringHex(workInfoStr.substring(56, 64));
	                // Taken from an eight-character field and divided by 200; for example, a
	                // parsed 1000 gives 5.0.
	                this.workInfo.setTtlpower(MyUtil.parseDouble(totalPower) / 200);
	
	                String workModeStr = workInfoStr.substring(64, 66);
	                // Codes other than 00 to 03 leave the placeholder ---, and the same text is
	                // stored as both charge step and work mode.
	                String workMode="---";
					if("00".equals(workModeStr)){
						workMode="No charge";
					}else if("01".equals(workModeStr)){
						workMode="Constant current charging";
					}else if("02".equals(workModeStr)){
						workMode="Constant voltage charging";
					}else if("03".equals(workModeStr)){
						workMode="Floating charging";
					}
					this.workInfo.setChargeStep(workMode);
					this.workInfo.setWorkMode(workMode);
					String loadStr= workInfoStr.substring(76, 78);
					// Only 01 sets hasLoad true; any other code sets it false.
					if("01".equals(loadStr)){
						this.workInfo.setHasLoad(true);
					}else{
						this.workInfo.setHasLoad(false);
					}
	                this.workInfo.setTrandate(trandate);	
	                
	        		// The connection is marked up only after a full decode; a reply without the
	        		// header leaves the flag as it was.
	        		this.setConnect(true);
	            }else{
	            	logger.info("----error---workInfoStr:"+workInfoStr);
	            }
	            // Reached whether or not the header matched, unless parsing threw, so a failed
	            // machine query is retried on each work-status reply until one succeeds.
	            if(!queryMachine)this.queryMachineInfo();//查询型号
        	}catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }else if (commandType == 1/*机器型号*/) {
        	try{
	        	String machineStr = restr;
	            if (machineStr != null && !"".equals(machineStr)&&machineStr.startsWith("55AA")) {
	            	machineStr = machineStr.substring(10);
	            	// The serial number spans 32 characters, the model name 64, and each firmware
	            	// version 8. Unknown battery codes are stored as the raw two characters.
	            	String machineType=MyUtil.toStringHexs(machineStr.substring(4, 6));
	                this.machineInfo.setMachineType(machineType);
	                
	                String serialno=MyUtil.toStringHexs(machineStr.substring(6, 38));
	                this.machineInfo.setSerialno(serialno);
	        		
	                String batteryType= machineStr.substring(38, 40);
	                if("01".equals(batteryType)){
	                	batteryType="Vented";
	                }else if("02".equals(batteryType)){
	                	batteryType="Sealed";
	                }else if("03".equals(batteryType)){
	                	batteryType="Gel";
	                }else if("04".equals(batteryType)){
	                	batteryType="Nicd";
	                }else if("00".equals(batteryType)){
	                	batteryType="Customer";
	                }
	                this.machineInfo.setBatteryType(batteryType);
	                
	                String modelName=MyUtil.toStringHexs(machineStr.substring(40, 104));
	                this.machineInfo.setModelName(modelName);
	               
	                String firmwarVer=MyUtil.toStringHexs(machineStr.substring(104, 112));
	                this.machineInfo.setFirmwarVer(firmwarVer);
	                
	                String slaveFirmwarVer=MyUtil.toStringHexs(machineStr.substring(112, 120));
	                this.machineInfo.setSlaveFireware(slaveFirmwarVer);
	                // Success stops the retry from the work-status branch.
	                this.queryMachine=true;
	            }else{
	            	this.queryMachine=false;
	            }
        	}catch(Exception ex) {
        		ex.printStackTrace();
        		this.queryMachine=false;
        	}   
        }else if (commandType ==2/*负载控制模式 */) {
        	try {
	        	String loadControlStr = restr;
	        	if (loadControlStr != null && !"".equals(loadControlStr) && loadControlStr.startsWith("55AA")) {
	        		loadControlStr = loadControlStr.substring(10);
	        		String loadType= loadControlStr.substring(4, 6);
					// Unknown codes leave ---; this mode is stored in machineInfo although it
					// comes from the second frame of queryMachineInfo.
					String loadTypeView ="---";
					if("01".equals(loadType)){
						loadTypeView="Time Ctrl";
					}else if("02".equals(loadType)){
						loadTypeView="PV&Time Ctrl";
					}else if("03".equals(loadType)){
						loadTypeView="PV Volt Ctrl";
					}else if("04".equals(loadType)){
						loadTypeView="ON Mode";
					}else if("05".equals(loadType)){
						loadTypeView="OFF Mode";
					}
	                this.machineInfo.setLoadControlType(loadTypeView);
	            }else {
	            	this.queryMachine=false;
	            }
        	}catch(Exception ex) {
        		ex.printStackTrace();
        		this.queryMachine=false;
        	}
        }else if (commandType == 3/*系统参数设置*/) {
        	try {
	            String configStr= restr;
	        	if (configStr != null && !"".equals(configStr) && configStr.startsWith("55AA")) {
	        		configStr = configStr.substring(10);
	    			// Address and battery type sit at offsets 80 to 84. Charge current (divided by
	    			// 100) and the two charge voltages (divided by 10) follow at 156 to 168. A
	    			// reply without the header leaves queryParameter unchanged.
	    			String machineAddr= configStr.substring(80, 82);
	    			this.configData.setMachineAddress(machineAddr);
	    			String batteryType= configStr.substring(82, 84);
	    			this.configData.setBatteryType(batteryType);
	
	    			String maxChargeC =MyUtil.toStringHex(configStr.substring(156, 160));
	    			this.configData.setMaxChargeC(MyUtil.parseDouble(maxChargeC)/100);
	    			// The min and max bounds are fixed values stored beside each reading, not read
	    			// from the device.
	    			this.configData.setMinMaxChargeC(5);
	    			this.configData.setMaxMaxChargeC(80);
	
	    			String buckChargeV= MyUtil.toStringHex(configStr.substring(160, 164));
	    			this.configData.setBuckChargeV(MyUtil.parseDouble(buckChargeV)/10);
	    			this.configData.setMinBuckChargeV(10);
	    			this.configData.setMaxBuckChargeV(15);
	
	    			String floatChargeV= MyUtil.toStringHex(configStr.substring(164, 168));
	    			this.configData.setFloatChargeV(MyUtil.parseDouble(floatChargeV)/10);
	    			this.configData.setMinFloatChargeV(10);
	    			this.configData.setMaxFloatChargeV(15);
	    			this.queryParameter=true; 
	            }
        	}catch(Exception ex) {
        		ex.printStackTrace();
        		this.queryParameter=false;
        	}
                
        }else if (commandType == 4/*负载控制设置*/) {
        	try {
				String configStr= restr;
				if (configStr != null && !"".equals(configStr) && configStr.startsWith("55AA")) {
					configStr = configStr.substring(10);
					String loadType= configStr.substring(4, 6);
					this.configData.setLoadType(loadType);
					
					int morningLoadOnhours= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(6, 8)));
					int morningLoadOnminutes= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(8, 10)));
					// Each time starts from Calendar.getInstance, so it carries today's date and
					// the current seconds; only hour and minute are replaced. For example, parsed
					// 6 and 30 give 06:30 today.
					Calendar morningLoadOnCalendar =Calendar.getInstance();
					morningLoadOnCalendar.set(Calendar.HOUR_OF_DAY,morningLoadOnhours);
					morningLoadOnCalendar.set(Calendar.MINUTE, morningLoadOnminutes);
					Date morningLoadOnTime = morningLoadOnCalendar.getTime();
					this.configData.setMorningLoadOnTime(morningLoadOnTime);
					
					int morningLoadOffhours= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(10, 12)));
					int morningLoadOffminutes= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(12, 14)));
					Calendar morningLoadOffCalendar =Calendar.getInstance();
					morningLoadOffCalendar.set(Calendar.HOUR_OF_DAY,morningLoadOffhours);
					morningLoadOffCalendar.set(Calendar.MINUTE, morningLoadOffminutes);
					Date morningLoadOffTime = morningLoadOffCalendar.getTime();
					this.configData.setMorningLoadOffTime(morningLoadOffTime);
					
					
					int nightLoadOnhours= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(14, 16)));
					int nightLoadOnminutes= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(16, 18)));
					Calendar nightLoadOnCalendar =Calendar.getInstance();
					nightLoadOnCalendar.set(Calendar.HOUR_OF_DAY,nightLoadOnhours);
					nightLoadOnCalendar.set(Calendar.MINUTE, nightLoadOnminutes);
					Date nightLoadOnTime = nightLoadOnCalendar.getTime();
					this.configData.setNightLoadOnTime(nightLoadOnTime);
					
					
					int nightLoadOffhours= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(18, 20)));
					int nightLoadOffminutes= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(20, 22)));
					Calendar nightLoadOffCalendar =Calendar.getInstance();
					nightLoadOffCalendar.set(Calendar.HOUR_OF_DAY,nightLoadOffhours);
					nightLoadOffCalendar.set(Calendar.MINUTE, nightLoadOffminutes);
					Date nightLoadOffTime = nightLoadOffCalendar.getTime();
					this.configData.setNightLoadOffTime(nightLoadOffTime);
					
					double loadOffBatVol= MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(22, 24)));
					// Voltages are scaled by 0.1 and rounded to one decimal, e.g. a parsed 125
					// becomes 12.5. The battery field is two characters wide and the other two are
					// four.
					this.configData.setLoadOffBatVol(MyUtil.round(loadOffBatVol*0.1,1));
					
					double loadOnVol= MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(24, 28)));
					this.configData.setLoadOnVol(MyUtil.round(loadOnVol*0.1,1));
					
					double loadOffVol= MyUtil.parseDouble(MyUtil.toStringHex(configStr.substring(28, 32)));
					this.configData.setLoadOffVol(MyUtil.round(loadOffVol*0.1,1));
					// The load on/off state is always set to 0 here, not read from the reply.
					this.configData.setLoadOnOff(0);
					
					int loadDelayTime= MyUtil.parseInt(MyUtil.toStringHex(configStr.substring(32, 34)));
					this.configData.setLoadDelayTime(loadDelayTime);
					this.queryParameter=true;
				}
			}catch(Exception ex) {
        		ex.printStackTrace();
        		this.queryParameter=false;
        	}
        }
    }
    
	public void setQueryMachine(boolean queryMachine) {
		this.queryMachine = queryMachine;
	}
	public void setQueryParameter(boolean queryParameter) {
		this.queryParameter = queryParameter;
	}
	public boolean isConnect() {
		return isConnect;
	}
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}	
	
	public void queryEnergyBeginDate(){
		
	}
	/**
	 * Hourly energy always returns null, and a day's energy always returns 0.
	 */
	public double[] queryEnergyHour() throws Exception {
		return null;
	}
	public double queryEnergyDay(Calendar energyDay)throws Exception{
		return 0;
	}
	
}
