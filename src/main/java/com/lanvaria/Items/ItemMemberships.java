/*
 * Membership plan offered for purchase, built on ItemToBuy. It overrides that type's months,
 * session totals, unlimited flags and session-type accessors with its own fields, and adds days, a
 * test-plan flag and a per-month price helper. Flags arrive as int or string codes and become
 * booleans when set.
 */
package com.lanvaria.Items;

public class ItemMemberships extends ItemToBuy {
    private String months;
    private String days;
    private String totalSessions;
    private boolean isTestPlan;
    private String totalPhysicalSessions;
    private boolean hasUnlimitedPhysicalSessions;
    private String totalLiveSessions;
    private boolean hasUnlimitedLiveSessions;
    private String totalOnDemandSessions;
    private boolean hasUnlimitedOnDemandSessions;
    private String typeSessions;


    /**
     * Months is text; caculateMonthlyPrice reads it as a whole number or the literal "null".
     */
    @Override
    public String getMonths() {
        return months;
    }

    @Override
    public void setMonths(String months) {
        this.months = months;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    @Override
    public String getTotalSessions() {
        return totalSessions;
    }

    @Override
    public void setTotalSessions(String totalSessions) {
        this.totalSessions = totalSessions;
    }

    @Override
    public String getTotalPhysicalSessions() {
        return totalPhysicalSessions;
    }

    @Override
    public void setTotalPhysicalSessions(String totalPhysicalSessions) {
        this.totalPhysicalSessions = totalPhysicalSessions;
    }

    @Override
    public boolean isUnlimitedPhysicalSessions() {
        return hasUnlimitedPhysicalSessions;
    }

    /**
     * Only exactly 1 sets the flag; 0, 2 or -1 all leave it false. The live and on-demand setters
     * below follow the same rule.
     */
    @Override
    public void setHasUnlimitedPhysicalSessions(int hasUnlimitedPhysicalSessions) {
        this.hasUnlimitedPhysicalSessions = hasUnlimitedPhysicalSessions == 1;
    }

    @Override
    public String getTotalLiveSessions() {
        return totalLiveSessions;
    }

    @Override
    public void setTotalLiveSessions(String totalLiveSessions) {
        this.totalLiveSessions = totalLiveSessions;
    }

    @Override
    public boolean isUnlimitedLiveSessions() {
        return hasUnlimitedLiveSessions;
    }

    @Override
    public void setHasUnlimitedLiveSessions(int hasUnlimitedLiveSessions) {
        this.hasUnlimitedLiveSessions = hasUnlimitedLiveSessions == 1;
    }

    @Override
    public String getTotalOnDemandSessions() {
        return totalOnDemandSessions;
    }

    @Override
    public void setTotalOnDemandSessions(String totalOnDemandSessions) {
        this.totalOnDemandSessions = totalOnDemandSessions;
    }

    @Override
    public boolean isUnlimitedOnDemandSessions() {
        return hasUnlimitedOnDemandSessions;
    }

    @Override
    public void setHasUnlimitedOnDemandSessions(int hasUnlimitedOnDemandSessions) {
        this.hasUnlimitedOnDemandSessions = hasUnlimitedOnDemandSessions == 1;
    }

    @Override
    public String getTypeSessions() {
        return typeSessions;
    }

    @Override
    public void setTypeSessions(String typeSessions) {
        this.typeSessions = typeSessions;
    }

    public boolean getIsTestPlan() {
        return isTestPlan;
    }

    /**
     * Only the exact string "1" makes this a test plan; "true" or " 1" give false, and null throws
     * NullPointerException.
     */
    public void setIsTestPlan(String isTestPlan) {
        this.isTestPlan = isTestPlan.equals("1");
    }

    /**
     * Divides the price by the month count unless months is the text "null", in which case the
     * price comes back unchanged; 120.0 with "3" gives 40.0. A "0" yields Infinity (NaN for a zero
     * price). A null or non-numeric months throws NumberFormatException, and a null price throws
     * on unboxing.
     */
    public Float caculateMonthlyPrice(Float price, String months) {
        return !"null".equals(months) ? price / Integer.parseInt(months) : price;
    }

}
