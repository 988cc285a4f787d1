/*
 * A user account stored in the MongoDB person collection. It holds login data, balances, sign-in
 * and share dates, addresses and status flags. Persisted fields start from fixed defaults, such as
 * 50 jifen and status "1", so a new Person has those values before any setter runs. The three
 * @Transient fields are never written to MongoDB. Each is recomputed from lastSignDate,
 * lastShareDate and continueSign every time its getter runs, and those getters read the current
 * date through DateUtil and can throw Exception.
 */
package com.selvario.api.person.entity;

import com.piranha.common.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection="person")
	public class Person implements Serializable {

		/**
		 * Fixed serial version, so serialized Person instances stay compatible while it is
		 * unchanged.
		 */
		private static final long serialVersionUID = 1332611810413148765L;

		@Id
		private String personID;                		// 用户ID
		
		/**
		 * Once the unique index exists, MongoDB rejects a second person document that has the same
		 * phone.
		 */
		@Indexed(unique=true)  //手机号码唯一建立索引
		private String phone;                   	//  手机号码

		private String nickName;                	// 昵称
		
		private String pwd;                     	// 密码
		
		/**
		 * A plain index that supports queries and sorts on registration time.
		 */
		@Indexed
		private Date registerDate;              	// 注册时间

		private String gender;						//性别
		
		private Date birthday;                		// 出生年月日
		
		/**
		 * Every newly constructed Person starts at this level until setLevel changes it.
		 */
		private String level = "夺宝黄铜"; 			//用户等级
		
		private double exp=0d;						//经验值
		
		private double wangpan = 0d;            	// 云网盘 默认为0
		
		/**
		 * Balances are doubles, so fractional amounts are allowed and repeated additions can show
		 * floating-point rounding.
		 */
		private double duobaobi = 0d;    			// 多宝币
		
		private double youhuiquan = 0d; 			// 优惠券
		
		private double jifen = 50d;					//集分 默认为50
		
		/**
		 * The stored sign streak. getContinueSignNumber reports it only when the last sign was
		 * today or one day ago.
		 */
		private int continueSign = 0; 				//记录他的连续签到天数
		
		/**
		 * A null lastSignDate means the person has never signed in. Both getTodaySignBool and
		 * getContinueSignNumber then return 0.
		 */
		private Date lastSignDate =null; 				//最后一次签到的时间
		
		private Date lastShareDate =null; 				//最后一次分享的时间
		
		private String faceImage;               		// 头像URL
		
		/**
		 * Stays null until setAddress or addAddress assigns a list.
		 */
		private List<Address> address; 				//  地址
		
		private String status = "1";              	// 用户状态  1 默认是正常的 0 被禁止了
		
		private int addressWriteBool = 0;				//是否填写了地址 默认是0 表示没有填写地址   1 就是填写完继续了 


		private int registerBool = 1; 				//是否绑定了手机 1是注册用  0 是忘记密码用
		
		private String phoneProvince; //注册人手机归属省份
		
		private String phoneCity;//注册人手机归属城市
		
		private VirtualAddress virtualAddress; //虚拟地址
		
		private int personDetails=0; 
		
		private int firstPay = 0; //0表示没有购买过 1 表示首次购买过
		
		@Transient
		private int todaySignBool = 0;   //今天是否签到过
		
		@Transient
		private int todayShareBool = 0;   //今天是否分享过
		
		@Transient
		private int continueSignNumber = 0;   //当前连续签到天数 断签则为0
		
		public String getPersonID() {
			return personID;
		}

		public void setPersonID(String personID) {
			this.personID = personID;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public Date getRegisterDate() {
			return registerDate;
		}

		public void setRegisterDate(Date registerDate) {
			this.registerDate = registerDate;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public Date getBirthday() {
			return birthday;
		}

		public void setBirthday(Date birthday) {
			this.birthday = birthday;
		}

		

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public double getDuobaobi() {
			return duobaobi;
		}

		public void setDuobaobi(double duobaobi) {
			this.duobaobi = duobaobi;
		}

		public double getYouhuiquan() {
			return youhuiquan;
		}

		public void setYouhuiquan(double youhuiquan) {
			this.youhuiquan = youhuiquan;
		}

		public double getJifen() {
			return jifen;
		}

		public void setJifen(double jifen) {
			this.jifen = jifen;
		}

		public List<Address> getAddress() {
			return address;
		}

		public void setAddress(List<Address> address) {
			this.address = address;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/**
		 * A fresh ArrayList replaces the list when it is null or empty, so an empty list given to
		 * setAddress is dropped. A non-empty list from setAddress is appended to directly and must
		 * therefore be modifiable; a fixed-size list would throw on add.
		 */
		public void addAddress(Address ad) {
			if(address==null||address.size()==0){
				address = new ArrayList<Address>();
			}
			address.add(ad);
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getFaceImage() {
			return faceImage;
		}

		public void setFaceImage(String faceImage) {
			this.faceImage = faceImage;
		}

		public double getWangpan() {
			return wangpan;
		}

		public void setWangpan(double wangpan) {
			this.wangpan = wangpan;
		}

		public int getContinueSign() {
			return continueSign;
		}

		public void setContinueSign(int continueSign) {
			this.continueSign = continueSign;
		}

		public Date getLastSignDate() {
			return lastSignDate;
		}

		public void setLastSignDate(Date lastSignDate) {
			this.lastSignDate = lastSignDate;
		}

		public Date getLastShareDate() {
			return lastShareDate;
		}

		public void setLastShareDate(Date lastShareDate) {
			this.lastShareDate = lastShareDate;
		}

		public int getPersonDetails() {
			return personDetails;
		}

		public void setPersonDetails(int personDetails) {
			this.personDetails = personDetails;
		}

		public int getAddressWriteBool() {
			return addressWriteBool;
		}

		public void setAddressWriteBool(int addressWriteBool) {
			this.addressWriteBool = addressWriteBool;
		}

		public int getRegisterBool() {
			return registerBool;
		}

		public void setRegisterBool(int registerBool) {
			this.registerBool = registerBool;
		}

		public VirtualAddress getVirtualAddress() {
			return virtualAddress;
		}

		public void setVirtualAddress(VirtualAddress virtualAddress) {
			this.virtualAddress = virtualAddress;
		}

		public double getExp() {
			return exp;
		}

		public void setExp(double exp) {
			this.exp = exp;
		}
		
		/**比较年月日 判断用户今天是不是签到过*/
		public int getTodaySignBool() throws Exception {                          //判断用户今天是不是签到过
			// With no sign date recorded, this returns 0 without consulting DateUtil.
			if(this.lastSignDate==null){
				todaySignBool = 0;
				return todaySignBool;
			}else{
				// Returns 1 only when DateUtil's current-date string equals lastSignDate formatted
				// as yyyy-MM-dd. A sign at 23:59 yesterday therefore gives 0 today.
				String today = DateUtil.currentDateString();
				String lastSign = DateUtil.format(lastSignDate, "yyyy-MM-dd");
				if(today.equals(lastSign)) {
					todaySignBool = 1;
					return todaySignBool;
				}else{
					todaySignBool = 0;
					return todaySignBool;
				}
				
			}
			
		}
		
		/**判断用户今天是不是分享过*/
		public int getTodayShareBool() throws Exception {  
			// Same rule as the sign check, applied to lastShareDate: it returns 1 only when both
			// day strings match and 0 when no share date is recorded.
			if(this.lastShareDate==null){
				todayShareBool = 0;
				return todayShareBool;
			}else{
				String today = DateUtil.currentDateString();
				String lastShare = DateUtil.format(lastShareDate, "yyyy-MM-dd");
				if(today.equals(lastShare)) {
					todayShareBool = 1;
					return todayShareBool;
				}else{
					todayShareBool = 0;
					return todayShareBool;
				}
				
			}
			
		}
		
		/**判断用户最后一次签到到现在 中间有没有断签*/
		public int getContinueSignNumber() throws Exception {     //判断用户最后一次签到到现在 中间有没有断签
			// A missing sign date means no streak, whatever continueSign holds.
			if(this.lastSignDate==null){
				continueSignNumber = 0;  //没有签到
				return continueSignNumber;
			}else{
				// Example: with continueSign 4 and a last sign yesterday, this returns 4. With the
				// last sign three days ago it returns 0, while 4 stays stored until some other
				// code overwrites it.
				Date today = DateUtil.currentDate("yyyy-MM-dd");
				// A gap of 0 (signed today) or 1 day keeps the streak and returns continueSign,
				// while 2 or more return 0. The stored continueSign itself is never changed here.
				int daysBetween = DateUtil.daysBetween(lastSignDate, today);
				//daysBetween为0 表示是同一天 为1表示 用户是连续签到了 大于1 表示中间断签了
				if(daysBetween ==0 || daysBetween ==1){
					continueSignNumber = continueSign;  //用户正常签到
					return continueSignNumber;
				}else{
					continueSignNumber = 0;  //用户断签
					return continueSignNumber;
				}
			}
		}

		public String getPhoneProvince() {
			return phoneProvince;
		}

		public void setPhoneProvince(String phoneProvince) {
			this.phoneProvince = phoneProvince;
		}

		public String getPhoneCity() {
			return phoneCity;
		}

		public void setPhoneCity(String phoneCity) {
			this.phoneCity = phoneCity;
		}

		/**
		 * Holds 0 until a purchase flips it to 1 through setFirstPay. Nothing here flips it back.
		 */
		public int getFirstPay() {
			return firstPay;
		}

		public void setFirstPay(int firstPay) {
			this.firstPay = firstPay;
		}
		
		
}
