/*
 * Holds one stay with a ward, a department, a reason and a start and end date, shown as a list
 * entry. The label is the formatted start date alone, and the reason is the detail.
 */
package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;

import java.util.Date;

public class Stay implements Listable {
    private String ward, department, reason;
    private Date startDate, endDate;

    public Stay() {
        // The default has empty strings and both dates null.
        this("","","",null,null);
    }

    /**
     * Parameter order is ward, department, reason, start date, end date; no check that the end
     * date is after the start date.
     */
    public Stay(String ward, String department, String reason, Date startDate, Date endDate) {
        this.ward = ward;
        this.department = department;
        this.reason = reason;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public String getLabel() {
        // Only the start date is shown; the end date, ward and department are reachable only
        // through getters.
        return AppUtils.formatDate(startDate, "dd.MM.yyyy");
    }

    @Override
    public String getDetail() {
        return reason;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getWard() {
        return ward;
    }

    public String getDepartment() {
        return department;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getReason() {
        return reason;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
