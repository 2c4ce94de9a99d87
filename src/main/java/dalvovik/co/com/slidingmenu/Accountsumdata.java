/*
 * Holds one statement line from the account summary reply as display-ready strings, stored as the
 * server sent them with no numeric parsing.
 */
package dalvovik.co.com.slidingmenu;

public class Accountsumdata {


	private String credit;
	private String desc;
	private String date;
	private String debit;
	private String balance;
	/**
	 * Arguments come in the order description, date, credit, debit, balance, which is the order
	 * the call in AccountSummeryFragment uses.
	 */
	public Accountsumdata(String desc, String date,String credit, String debit,
			String balance) {
		this.credit = credit;
		this.desc = desc;
		this.date = date;
		this.debit = debit;
		this.balance = balance;
	}
	public String getdate() {
		return date;
	}
	public void setdate(String date) {
		this.date = date;
	}
	public String getdesc() {
		return desc;
	}
	public void setdesc(String desc) {
		this.desc = desc;
	}
	public String getcredit() {
		return credit;
	}
	public void setcredit(String credit) {
		this.credit = credit;
	}
	public String getdebit() {
		return debit;
	}
	public void setdebit(String debit) {
		this.debit = debit;
	}
	public String getbalance() {
		return balance;
	}
	public void setbalance(String balance) {
		this.balance = balance;
	}

	
}
