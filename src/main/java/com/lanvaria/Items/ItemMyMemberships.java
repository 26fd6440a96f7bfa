/*
 * Mutable holder for one membership the user already owns. It keeps the plan name, start and end
 * dates, price, and used and total session counts, both overall and for physical, live and
 * on-demand sessions. It also keeps unlimited flags, gift days and sessions, plan type, and lists
 * of disciplines and services. Counts, dates and price are strings stored as given, the unlimited
 * flags are set from int codes, and the gift counts are plain ints.
 */
package com.lanvaria.Items;

import java.util.List;

public class ItemMyMemberships {
    private String planName;
    /**
     * Start and end dates are text, so checking whether the membership is active means parsing
     * them first.
     */
    private String dateStarMembership;
    private String dateEndMembership;
    /**
     * Price stays as text; it is not converted or formatted here.
     */
    private String priceMembership;
    /**
     * Used and total counts are strings, so working out remaining sessions, for example "10" total
     * minus "4" used giving 6, needs parsing both and guarding against null.
     */
    private String totalUsedSessions;
    private String totalSessions;
    private String usedPhysicalSessions;
    private String totalPhysicalSessions;
    /**
     * Each unlimited flag is stored apart from its matching total, and nothing here makes the two
     * agree.
     */
    private boolean hasUnlimitedPhysicalSessions;
    private String usedLiveSessions;
    private String totalLiveSessions;
    private boolean hasUnlimitedLiveSessions;
    private String usedOnDemandSessions;
    private String totalOnDemandSessions;
    private boolean hasUnlimitedOnDemandSessions;
    /**
     * Gift days and sessions are ints, so they default to 0 when never set.
     */
    private int giftApprovedDays;
    private int giftApprovedSessions;
    private String typePlan;
    /**
     * Both lists are stored and returned by reference: the setter keeps the caller's list and the
     * getter hands out that same object, so changes on either side show through. Null is kept as
     * null.
     */
    private List<String> disciplinesPlan;
    private List<String> servicesPlan;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getDateStarMembership() {
        return dateStarMembership;
    }

    public void setDateStarMembership(String dateStarMembership) {
        this.dateStarMembership = dateStarMembership;
    }

    public String getDateEndMembership() {
        return dateEndMembership;
    }

    public void setDateEndMembership(String dateEndMembership) {
        this.dateEndMembership = dateEndMembership;
    }

    public String getPriceMembership() {
        return priceMembership;
    }

    public void setPriceMembership(String priceMembership) {
        this.priceMembership = priceMembership;
    }

    public String getTotalUsedSessions() {
        return totalUsedSessions;
    }

    public void setTotalUsedSessions(String totalUsedSessions) {
        this.totalUsedSessions = totalUsedSessions;
    }

    public String getTotalSessions() {
        return totalSessions;
    }

    public void setTotalSessions(String totalSessions) {
        this.totalSessions = totalSessions;
    }

    public String getUsedPhysicalSessions() {
        return usedPhysicalSessions;
    }

    public void setUsedPhysicalSessions(String usedPhysicalSessions) {
        this.usedPhysicalSessions = usedPhysicalSessions;
    }

    public String getTotalPhysicalSessions() {
        return totalPhysicalSessions;
    }

    public void setTotalPhysicalSessions(String totalPhysicalSessions) {
        this.totalPhysicalSessions = totalPhysicalSessions;
    }

    public boolean isUnlimitedPhysicalSessions() {
        return hasUnlimitedPhysicalSessions;
    }

    /**
     * Only exactly 1 turns the flag on; any other int, including 2, leaves it false. The live and
     * on-demand setters below use the same test.
     */
    public void setHasUnlimitedPhysicalSessions(int hasUnlimitedPhysicalSessions) {
        this.hasUnlimitedPhysicalSessions = hasUnlimitedPhysicalSessions == 1;
    }

    public String getUsedLiveSessions() {
        return usedLiveSessions;
    }

    public void setUsedLiveSessions(String usedLiveSessions) {
        this.usedLiveSessions = usedLiveSessions;
    }

    public String getTotalLiveSessions() {
        return totalLiveSessions;
    }

    public void setTotalLiveSessions(String totalLiveSessions) {
        this.totalLiveSessions = totalLiveSessions;
    }

    public boolean isUnlimitedLiveSessions() {
        return hasUnlimitedLiveSessions;
    }

    public void setHasUnlimitedLiveSessions(int hasUnlimitedLiveSessions) {
        this.hasUnlimitedLiveSessions = hasUnlimitedLiveSessions == 1;
    }

    public String getUsedOnDemandSessions() {
        return usedOnDemandSessions;
    }

    public void setUsedOnDemandSessions(String usedOnDemandSessions) {
        this.usedOnDemandSessions = usedOnDemandSessions;
    }

    public String getTotalOnDemandSessions() {
        return totalOnDemandSessions;
    }

    public void setTotalOnDemandSessions(String totalOnDemandSessions) {
        this.totalOnDemandSessions = totalOnDemandSessions;
    }

    public boolean isUnlimitedOnDemandSessions() {
        return hasUnlimitedOnDemandSessions;
    }

    public void setHasUnlimitedOnDemandSessions(int hasUnlimitedOnDemandSessions) {
        this.hasUnlimitedOnDemandSessions = hasUnlimitedOnDemandSessions == 1;
    }

    public int getGiftApprovedDays() {
        return giftApprovedDays;
    }

    /**
     * Accepts any int, including negatives; no range check is made.
     */
    public void setGiftApprovedDays(int giftApprovedDays) {
        this.giftApprovedDays = giftApprovedDays;
    }

    public int getGiftApprovedSessions() {
        return giftApprovedSessions;
    }

    public void setGiftApprovedSessions(int giftApprovedSessions) {
        this.giftApprovedSessions = giftApprovedSessions;
    }

    public String getTypePlan() {
        return typePlan;
    }

    public void setTypePlan(String typePlan) {
        this.typePlan = typePlan;
    }

    public List<String> getDisciplinesPlan() {
        return disciplinesPlan;
    }

    public void setDisciplinesPlan(List<String> disciplinesPlan) {
        this.disciplinesPlan = disciplinesPlan;
    }

    public List<String> getServicesPlan() {
        return servicesPlan;
    }

    public void setServicesPlan(List<String> servicesPlan) {
        this.servicesPlan = servicesPlan;
    }
}
