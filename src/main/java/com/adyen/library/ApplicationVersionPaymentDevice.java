/*
 * Parses a terminal application version string such as "psp-integrator-v1_2p3" into a psp name, an
 * optional integrator and three numeric levels, and getApiVersion rebuilds the canonical form from
 * them. isHigher, isLower and equals only compare versions that share psp and integrator, ignoring
 * case. With a different psp or integrator, both isHigher and isLower return false. brandModel and
 * terminalId are filled only through setters and take no part in comparison or hashing.
 */
package com.adyen.library;

import com.adyen.util.Text;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplicationVersionPaymentDevice {

    // Matches strings like "psp-integrator-v1_2p3"; the integrator and the "p" part are optional.
    private final static Pattern versionPattern = Pattern.compile("([a-zA-Z]*)-{1}([a-zA-Z]*){0,1}(-){0,1}[vV]1_([0-9]+)([pP]){0,1}([0-9]*)",
            Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

    /**
     * These default to empty strings rather than null, so isVersionValid fails on brandModel only
     * if a setter stored null.
     */
    private String brandModel = "";
    private String terminalId = "";

    private String psp;
    private String integrator;
    private int versionLevel1   = 0;
    private int versionLevel2   = 0;
    private int versionLevel3   = 0;

    public ApplicationVersionPaymentDevice() {

    }

    /**
     * Uses find rather than matches, so the version may sit inside a longer string and the first
     * match wins; with null or non-matching input, psp and integrator stay null and all levels
     * stay 0.
     */
    public ApplicationVersionPaymentDevice(String versionString) {

        if(versionString != null) {
            Matcher matcher = versionPattern.matcher(versionString);
            if(matcher.find()) {
                psp 		= matcher.group(1);
                integrator	= matcher.group(2);


                versionLevel1 = 1; // the pattern only accepts major version 1
                // Group 4 is one or more digits, so it fails to parse only on overflow, which
                // leaves level 2 at 0. Group 6 may be empty, so "psp-v1_2" leaves versionLevel3 at
                // 0 after the caught NumberFormatException.
                try { versionLevel2 = Integer.parseInt(matcher.group(4)); } catch (Exception e) { /*ignore*/ }
                try { versionLevel3 = Integer.parseInt(matcher.group(6)); } catch (Exception e) { /*ignore*/ }
            }
        }
    }

    /**
     * Always emits the p part, so "psp-v1_2" comes back as "psp-v1_2p0". An empty or null
     * integrator drops the middle segment, and a psp left null by a failed parse prints as "null".
     */
    public String getApiVersion() {
        if(!Text.isEmptyOrNull(integrator))
            return String.format("%s-%s-v%s_%sp%s", psp, integrator, versionLevel1, versionLevel2, versionLevel3);
        else
            return String.format("%s-v%s_%sp%s", psp, versionLevel1, versionLevel2, versionLevel3);
    }

    /* bean stuff */
    public String getBrandModel() {
        return brandModel;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getPsp() {
        return psp;
    }

    public String getIntegrator() {
        return integrator;
    }

    public int getVersionLevel1() {
        return versionLevel1;
    }

    public int getVersionLevel2() {
        return versionLevel2;
    }

    public int getVersionLevel3() {
        return versionLevel3;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setPsp(String psp) {
        this.psp = psp;
    }

    public void setIntegrator(String integrator) {
        this.integrator = integrator;
    }

    public void setVersionLevel1(int versionLevel1) {
        this.versionLevel1 = versionLevel1;
    }

    public void setVersionLevel2(int versionLevel2) {
        this.versionLevel2 = versionLevel2;
    }

    public void setVersionLevel3(int versionLevel3) {
        this.versionLevel3 = versionLevel3;
    }

    /**
     * Null-safe, case-insensitive equality: two nulls count as equal, but a null and a non-null do
     * not.
     */
    private static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * After the psp and integrator check, levels compare left to right. For example, 1_3p0 is
     * higher than 1_2p9 because level 2 decides before level 3 is looked at. that must not be
     * null.
     */
    public boolean isHigher(ApplicationVersionPaymentDevice that) {
        return  sameText(this.psp, that.getPsp()) &&
                sameText(this.integrator, that.getIntegrator()) &&
                (this.versionLevel1 > that.getVersionLevel1() ||
                        (this.versionLevel1 == that.getVersionLevel1() && this.versionLevel2 > that.getVersionLevel2()) ||
                        (this.versionLevel1 == that.getVersionLevel1() && this.versionLevel2 == that.getVersionLevel2() && this.versionLevel3 > that.getVersionLevel3()));
    }

    public boolean isLower(ApplicationVersionPaymentDevice that) {
        return  sameText(this.psp, that.getPsp()) &&
                sameText(this.integrator, that.getIntegrator()) &&
                (this.versionLevel1 < that.getVersionLevel1() ||
                        (this.versionLevel1 == that.getVersionLevel1() && this.versionLevel2 < that.getVersionLevel2()) ||
                        (this.versionLevel1 == that.getVersionLevel1() && this.versionLevel2 == that.getVersionLevel2() && this.versionLevel3 < that.getVersionLevel3()));
    }

    /**
     * Level 3 may be 0 but levels 1 and 2 may not, so "psp-v1_0p5" is invalid. psp is null unless
     * the constructor matched or setPsp was called.
     */
    public boolean isVersionValid() {
        return (this.psp != null && this.brandModel != null && this.versionLevel1 != 0 && this.versionLevel2 != 0);
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ApplicationVersionPaymentDevice)) return false;

        ApplicationVersionPaymentDevice that = (ApplicationVersionPaymentDevice) obj;

        return (sameText(this.psp, that.getPsp()) &&
                sameText(this.integrator, that.getIntegrator()) &&
                this.versionLevel1 == that.getVersionLevel1() &&
                this.versionLevel2 == that.versionLevel2 &&
                this.versionLevel3 == that.versionLevel3);
    }

    /**
     * Hashes only the numeric levels, because equals compares psp and integrator ignoring case,
     * and hashing those strings as they are could give equal objects different hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(versionLevel1, versionLevel2, versionLevel3);
    }

    @Override
    public String toString() {
        return new StringBuilder(String.format(
                "ApplicationVersionPaymentDevice[brandModel:%s,psp:%s,integrator:%s,versionLevel1:%s,versionLevel2:%s,versionLevel3:%s]", this.brandModel, this.psp, this.integrator, this.versionLevel1, this.versionLevel2, this.versionLevel3)).toString();
    }
}
