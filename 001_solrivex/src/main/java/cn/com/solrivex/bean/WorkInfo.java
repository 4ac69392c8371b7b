package cn.com.solrivex.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备的工作状态信息
 * 
 * @ClassName: WorkInfo
 */
public class WorkInfo {
	/**
	 * Starts as "01", but both clear() and clearCharge() set it to "", so a cleared object differs
	 * from a new one on this field.
	 */
	private String pid="01";// 光伏编号
	
    private int workid; // ID
    /**
     * Starts as "" rather than null; clear() leaves it unchanged.
     */
    private String serialno = ""; // 序列号
    private String workMode = "---"; // 工作模式
    /**
     * clear() never touches workid, serialno, hasLoad, trandate or lineLoss, so these survive a
     * reset.
     */
    private boolean hasLoad = false; // 是否有负载
    private Date trandate; // 请求时间

    private double pv1Voltage; // PV1电压
    private double pv2Voltage; // PV2电压
    private double gridFrequency; // 电网频率
    private double pv1Current; // PV1电流
    private double pv2Current; // PV2电流
    private int totalOperaHours; // 总工作时间
    private double totalACPowerToGrid; // 总网电
    /**
     * Unlabelled; clear() zeroes it through its setter rather than directly.
     */
    private double energyCurrent;

    private double pv1InputPower; // PV1功率
    private double pv2InputPower; // PV2功率
    private double pv1Insulation; // PV1阻抗
    private double pv2Insulation; // PV2阻抗
    private double transformerTemper; // 变压器温度
    private double inductorTemper; // 电感温度
    private double heatsinkTemper; // 散热器温度
    private double gfciCurrent; // 泄漏电流
    private double gridCurrent; // 网电电流
    private double gridVoltage; // 网电电压
    private double gridPower; // 网电功率
    private double temperature; // 温度
    private boolean lineLoss; // 电网缺失
    /**
     * Initialised to an empty list so addWarning, removeWarning and clearWarning work on a new
     * object without a null check.
     */
    private List<String> warnings = new ArrayList<String>();

    private double pvvol;   //太阳能电压
    private double outvol;  //输出电压
    private double outcur;  //输出电流
    private double outpower; //输出功率
    private double battemp; //电池温度
    private double fanspeed; //风扇转速
    private double envtemp; //环境温度
    private double ttlpower; //用电量
    
    /**
     * "No charge" is both the initial value and the value clearCharge() restores, so compare
     * against this literal when testing for no charge step.
     */
    private String chargeStep = "No charge";     //当前充电步骤

    private double outWatt;  //太阳能供电时的总输出功率

    /**
     * Resets the readings to their defaults and then calls clearCharge() for the charge-side
     * fields. workMode and chargeStep go back to their initial text, but pid ends up "", not "01".
     */
    public void clear() {
        pid = "";
        workMode = "---"; // 工作模式
        pv1Voltage = 0.0; // PV1电压
        pv2Voltage = 0.0; // PV2电压
        gridFrequency = 0.0; // 电网频率
        pv1Current = 0.0; // PV1电流
        pv2Current = 0.0; // PV2电流
        totalOperaHours = 0; // 总工作时间
        totalACPowerToGrid = 0.0; // 总网电
        setEnergyCurrent(0.0); // 能量电流

        pv1InputPower = 0.0; // PV1功率
        pv2InputPower = 0.0; // PV2功率
        pv1Insulation = 0.0; // PV1阻抗
        pv2Insulation = 0.0; // PV2阻抗
        transformerTemper = 0.0; // 变压器温度
        inductorTemper = 0.0; // 电感温度
        heatsinkTemper = 0.0; // 散热器温度
        gfciCurrent = 0.0; // 泄漏电流
        gridCurrent = 0.0; // 网电电流
        gridVoltage = 0.0; // 网电电压
        // gridFrequency was already zeroed above; this second assignment has the same effect.
        gridFrequency = 0.0; // 网电频率
        gridPower = 0.0; // 网电功率
        temperature = 0.0; // 温度

        // Empties the list in place, so it also empties any list passed in through setWarnings or
        // returned by getWarnings.
        warnings.clear();
        // Must stay last in clear(): it sets pid to "" again and resets the charge fields that the
        // lines above do not cover.
        this.clearCharge();
    }

    /**
     * Private and called only from clear(). Resets pid and the charge-side readings, including
     * ttlpower and outWatt, and restores chargeStep to "No charge".
     */
    private void clearCharge() {
        pid = "";
        pvvol = 0.0; // 太阳能电压
        outvol = 0.0; // 输出电压
        outcur = 0.0; // 输出电流
        outpower = 0.0; // 输出功率
        battemp = 0.0; // 电池温度
        fanspeed = 0.0; // 风扇转速
        envtemp = 0.0; // 环境温度
        outWatt = 0.0;  //太阳能供电总输出功率
        ttlpower = 0.0;

        chargeStep = "No charge";
    }

    /**
     * @return the warnings
     */
    public List<String> getWarnings() {
        // Returns the live list, not a copy, so changes made by the caller change this object's
        // warnings.
        return warnings;
    }

    /**
     * @param warnings
     *            the warnings to set
     */
    public void setWarnings(List<String> warnings) {
        // Replaces the list by reference. Passing null makes the add, remove and clear methods
        // below throw NullPointerException.
        this.warnings = warnings;
    }

    public void clearWarning() {
        // Same effect as the warnings.clear() inside clear(), but leaves every reading untouched.
        this.warnings.clear();
    }

    public void addWarning(String warningCode) {
        // Duplicates are allowed: adding the same code twice stores it twice.
        warnings.add(warningCode);
    }

    public void removeWarning(String warningCode) {
        // Removes only the first equal entry, so a code added twice needs two calls to disappear.
        // Removing a code that is absent does nothing.
        warnings.remove(warningCode);
    }

    /**
     * @return the temperature
     */
    public double getTemperature() {
        return temperature;
    }

    /**
     * @param temperature
     *            the temperature to set
     */
    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * @return the workid
     */
    public int getWorkid() {
        return workid;
    }

    /**
     * @param workid
     *            the workid to set
     */
    public void setWorkid(int workid) {
        this.workid = workid;
    }

    /**
     * @return the serialno
     */
    public String getSerialno() {
        return serialno;
    }

    /**
     * @param serialno
     *            the serialno to set
     */
    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    /**
     * @return the workMode
     */
    public String getWorkMode() {
        return workMode;
    }

    /**
     * @param workMode
     *            the workMode to set
     */
    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    /**
     * @return the trandate
     */
    public Date getTrandate() {
        return trandate;
    }

    /**
     * @param trandate
     *            the trandate to set
     */
    public void setTrandate(Date trandate) {
        this.trandate = trandate;
    }

    /**
     * @return the pv1Voltage
     */
    public double getPv1Voltage() {
        return pv1Voltage;
    }

    /**
     * @param pv1Voltage
     *            the pv1Voltage to set
     */
    public void setPv1Voltage(double pv1Voltage) {
        this.pv1Voltage = pv1Voltage;
    }

    /**
     * @return the pv2Voltage
     */
    public double getPv2Voltage() {
        return pv2Voltage;
    }

    /**
     * @param pv2Voltage
     *            the pv2Voltage to set
     */
    public void setPv2Voltage(double pv2Voltage) {
        this.pv2Voltage = pv2Voltage;
    }

    /**
     * @return the pv1Current
     */
    public double getPv1Current() {
        return pv1Current;
    }

    /**
     * @param pv1Current
     *            the pv1Current to set
     */
    public void setPv1Current(double pv1Current) {
        this.pv1Current = pv1Current;
    }

    /**
     * @return the pv2Current
     */
    public double getPv2Current() {
        return pv2Current;
    }

    /**
     * @param pv2Current
     *            the pv2Current to set
     */
    public void setPv2Current(double pv2Current) {
        this.pv2Current = pv2Current;
    }

    /**
     * @return the totalOperaHours
     */
    public int getTotalOperaHours() {
        return totalOperaHours;
    }

    /**
     * @param totalOperaHours
     *            the totalOperaHours to set
     */
    public void setTotalOperaHours(int totalOperaHours) {
        this.totalOperaHours = totalOperaHours;
    }

    /**
     * @return the totalACPowerToGrid
     */
    public double getTotalACPowerToGrid() {
        return totalACPowerToGrid;
    }

    /**
     * @param totalACPowerToGrid
     *            the totalACPowerToGrid to set
     */
    public void setTotalACPowerToGrid(double totalACPowerToGrid) {
        this.totalACPowerToGrid = totalACPowerToGrid;
    }

    /**
     * @return the pv1InputPower
     */
    public double getPv1InputPower() {
        return pv1InputPower;
    }

    /**
     * @param pv1InputPower
     *            the pv1InputPower to set
     */
    public void setPv1InputPower(double pv1InputPower) {
        this.pv1InputPower = pv1InputPower;
    }

    /**
     * @return the pv2InputPower
     */
    public double getPv2InputPower() {
        return pv2InputPower;
    }

    /**
     * @param pv2InputPower
     *            the pv2InputPower to set
     */
    public void setPv2InputPower(double pv2InputPower) {
        this.pv2InputPower = pv2InputPower;
    }

    /**
     * @return the pv1Insulation
     */
    public double getPv1Insulation() {
        return pv1Insulation;
    }

    /**
     * @param pv1Insulation
     *            the pv1Insulation to set
     */
    public void setPv1Insulation(double pv1Insulation) {
        this.pv1Insulation = pv1Insulation;
    }

    /**
     * @return the pv2Insulation
     */
    public double getPv2Insulation() {
        return pv2Insulation;
    }

    /**
     * @param pv2Insulation
     *            the pv2Insulation to set
     */
    public void setPv2Insulation(double pv2Insulation) {
        this.pv2Insulation = pv2Insulation;
    }

    /**
     * @return the transformerTemper
     */
    public double getTransformerTemper() {
        return transformerTemper;
    }

    /**
     * @param transformerTemper
     *            the transformerTemper to set
     */
    public void setTransformerTemper(double transformerTemper) {
        this.transformerTemper = transformerTemper;
    }

    /**
     * @return the inductorTemper
     */
    public double getInductorTemper() {
        return inductorTemper;
    }

    /**
     * @param inductorTemper
     *            the inductorTemper to set
     */
    public void setInductorTemper(double inductorTemper) {
        this.inductorTemper = inductorTemper;
    }

    /**
     * @return the heatsinkTemper
     */
    public double getHeatsinkTemper() {
        return heatsinkTemper;
    }

    /**
     * @param heatsinkTemper
     *            the heatsinkTemper to set
     */
    public void setHeatsinkTemper(double heatsinkTemper) {
        this.heatsinkTemper = heatsinkTemper;
    }

    /**
     * @return the gfciCurrent
     */
    public double getGfciCurrent() {
        return gfciCurrent;
    }

    /**
     * @param gfciCurrent
     *            the gfciCurrent to set
     */
    public void setGfciCurrent(double gfciCurrent) {
        this.gfciCurrent = gfciCurrent;
    }

    /**
     * @return the gridCurrent
     */
    public double getGridCurrent() {
        return gridCurrent;
    }

    /**
     * @param gridCurrent
     *            the gridCurrent to set
     */
    public void setGridCurrent(double gridCurrent) {
        this.gridCurrent = gridCurrent;
    }

    /**
     * @return the gridVoltage
     */
    public double getGridVoltage() {
        return gridVoltage;
    }

    /**
     * @param gridVoltage
     *            the gridVoltage to set
     */
    public void setGridVoltage(double gridVoltage) {
        this.gridVoltage = gridVoltage;
    }

    /**
     * @return the gridFrequency
     */
    public double getGridFrequency() {
        return gridFrequency;
    }

    /**
     * @param gridFrequency
     *            the gridFrequency to set
     */
    public void setGridFrequency(double gridFrequency) {
        this.gridFrequency = gridFrequency;
    }

    /**
     * @return the gridPower
     */
    public double getGridPower() {
        return gridPower;
    }

    /**
     * @param gridPower
     *            the gridPower to set
     */
    public void setGridPower(double gridPower) {
        this.gridPower = gridPower;
    }

    /**
     * @param lineLoss
     *            the lineLoss to set
     */
    public void setLineLoss(boolean lineLoss) {
        this.lineLoss = lineLoss;
    }

    /**
     * @return the lineLoss
     */
    public boolean isLineLoss() {
        return lineLoss;
    }

    /**
     * clear() goes through this setter, so any logic added here will also run on every reset.
     */
    public void setEnergyCurrent(double energyCurrent) {
        this.energyCurrent = energyCurrent;
    }

    public double getEnergyCurrent() {
        return energyCurrent;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Overwrites the "01" default. Both clear() and clearCharge() set this back to "".
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public double getPvvol() {
        return pvvol;
    }

    public void setPvvol(double pvvol) {
        this.pvvol = pvvol;
    }

    public double getOutvol() {
        return outvol;
    }

    public void setOutvol(double outvol) {
        this.outvol = outvol;
    }

    public double getOutcur() {
        return outcur;
    }

    public void setOutcur(double outcur) {
        this.outcur = outcur;
    }

    public double getOutpower() {
        return outpower;
    }

    public void setOutpower(double outpower) {
        this.outpower = outpower;
    }

    public double getBattemp() {
        return battemp;
    }

    public void setBattemp(double battemp) {
        this.battemp = battemp;
    }

    public double getFanspeed() {
        return fanspeed;
    }

    public void setFanspeed(double fanspeed) {
        this.fanspeed = fanspeed;
    }

    public double getEnvtemp() {
        return envtemp;
    }

    public void setEnvtemp(double envtemp) {
        this.envtemp = envtemp;
    }

    public double getTtlpower() {
        return ttlpower;
    }

    public void setTtlpower(double ttlpower) {
        this.ttlpower = ttlpower;
    }

    public void setChargeStep(String chargeStep) {
        this.chargeStep = chargeStep;
    }

    public String getChargeStep() {
        return chargeStep;
    }

    public void setOutWatt(double outWatt) {
        this.outWatt = outWatt;
    }

    public double getOutWatt() {
        return outWatt;
    }

    public void setHasLoad(boolean hasLoad){
    	this.hasLoad=hasLoad;
    }
    public boolean isHasLoad(){
    	return this.hasLoad;
    }
}
