/*
 * Wraps one list of HistoryData; columns is null until setColumns, which keeps the caller's list
 * itself.
 */
package cn.com.solrivex.bean;

import java.util.List;

/**
 * Title: HistoryEnergyColumns<br>
 * 
 */
public class HistoryEnergyColumns {
    private List<HistoryData> columns;

    public List<HistoryData> getColumns() {
        return columns;
    }

    public void setColumns(List<HistoryData> columns) {
        this.columns = columns;
    }

}
