/*
 * Bundles one device's Device, WorkInfo, MachineInfo and EnergyData objects with an int connection
 * status. The class is Serializable, so the bundle can be written as one object.
 */
package cn.com.solrivex.bean;

import java.io.Serializable;

public class DeviceItem implements Serializable {
  /**
   * An explicit serialVersionUID makes deserialization compare against this constant instead of a
   * hash computed from the class shape.
   */
  private static final long serialVersionUID = 2513636267809531191L;
  /**
   * Each part is built eagerly, so its getter returns non-null until a setter stores null.
   * connStatus starts at 0.
   */
  private Device device = new Device();
  private int connStatus;
  private WorkInfo workInfo = new WorkInfo();
  private MachineInfo machineInfo = new MachineInfo();
  private EnergyData energyData = new EnergyData();
  
 
public WorkInfo getWorkInfo() {
	return workInfo;
}

public void setWorkInfo(WorkInfo workInfo) {
	this.workInfo = workInfo;
}

public MachineInfo getMachineInfo() {
	return machineInfo;
}

public void setMachineInfo(MachineInfo machineInfo) {
	this.machineInfo = machineInfo;
}

public void setDevice(Device device) {
    this.device = device;
  }
  
  public Device getDevice() {
    return this.device;
  }
 
  public void setEnergyData(EnergyData energyData) {
	this.energyData = energyData;
  }

public EnergyData getEnergyData() {
	return energyData;
}

public void setConnStatus(int connStatus) {
	this.connStatus = connStatus;
}

public int getConnStatus() {
	
	return connStatus;
}
}
