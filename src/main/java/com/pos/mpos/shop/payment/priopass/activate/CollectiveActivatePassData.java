package com.pos.mpos.shop.payment.priopass.activate;

import java.util.ArrayList;

/**
 * Activation request of PrioPasses without a cart, and (after the call) the passes per age group.
 * with_pass: 1 when the guest brought passes, 0 when the server hands them out.
 */
public class CollectiveActivatePassData {
    private int with_pass;
    private String name;
    private String email;
    private String phone;
    /**
     * Starts empty. getPass_details hands out this same list, and callers fill it through that
     * list.
     */
    private ArrayList<PassDetails> pass_details = new ArrayList<>();

    public CollectiveActivatePassData(int with_pass, String name, String email, String phone) {
        this.with_pass = with_pass;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public int getWith_pass() {
        return with_pass;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<PassDetails> getPass_details() {
        return pass_details;
    }

    /**
     * One pass. age is the age-group label; pass is the code, which is empty when the server hands
     * out the pass.
     */
    public static class PassDetails {
        private String age;
        private String pass;

        public PassDetails(String age, String pass) {
            this.age = age;
            this.pass = pass;
        }

        public String getAge() {
            return age;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }
    }
}
