/*
 * Plain data holder for four String values, each with a getter and setter; nothing is validated or
 * derived, so every field stays null until its setter is called.
 */
package com.galrevo.duobao.bean;

public class KeyPushBean {
  private String  bd_pushkey;
  private String  chongzhitishi_down;
  private String  chongzhitishi_up;
  private String helpline;

  public String getBd_pushkey() {
    return bd_pushkey;
  }

  public void setBd_pushkey(String bd_pushkey) {
    this.bd_pushkey = bd_pushkey;
  }

  public String getChongzhitishi_down() {
    return chongzhitishi_down;
  }

  public void setChongzhitishi_down(String chongzhitishi_down) {
    this.chongzhitishi_down = chongzhitishi_down;
  }

  public String getChongzhitishi_up() {
    return chongzhitishi_up;
  }

  public void setChongzhitishi_up(String chongzhitishi_up) {
    this.chongzhitishi_up = chongzhitishi_up;
  }

  public String getHelpline() {
    return helpline;
  }

  public void setHelpline(String helpline) {
    this.helpline = helpline;
  }
}
