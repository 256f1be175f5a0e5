/*
 * Holds one referral with a name, a description, a count, an amount, a fee type, a state and a
 * date. It serves as a list entry whose label is only the formatted date and whose detail is the
 * description. Count and amount are kept as strings, so no numeric checks happen here.
 */
package app.medical;

import app.contract.Listable;
import app.helper.AppUtils;

import java.util.Date;

/**
 * The state is left out of the constructors and stays null until setState is called.
 */
public class Referral implements Listable {
    /**
     * Count and amount are plain strings and are never parsed.
     */
    private String name, description, state, count, amount, feeType;
    private Date date;

    public Referral() {
        // The default has empty strings and a null date, and state stays null as well.
        this("","","","","",null);
    }

    /**
     * The parameters come in the order name, description, count, amount, feeType, date.
     */
    public Referral(String name, String description, String count, String amount, String feeType, Date date) {
        this.name = name;
        this.description = description;
        this.count = count;
        this.amount = amount;
        this.feeType = feeType;
        this.date = date;
    }

    @Override
    public String getLabel() {
        // Unlike the other dated entries, the label has no amount, only the date.
        return AppUtils.formatDate(date, "dd.MM.yyyy");
    }

    @Override
    public String getDetail() {
        // Name, count, amount and fee type do not appear in the label or detail; only getters
        // expose them.
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getCount() {
        return count;
    }

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getFeeType() {
        return feeType;
    }

    public String getDescription() {
        return description;
    }

    public String getState() {return state;}

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setState(String state){
        this.state=state;
    }
}
