/*
 * Stand-in for a class of the vendor's location SDK, which can't be had here.
 * Options for the client g. It only holds the values the app sets: a(boolean) GPS on,
 * a(String) coordinate type, c(String) service name, b(String) address type, a(int) scan span in
 * ms, and b(boolean), b(int), c(int), c(boolean), whose meaning the app's code does not show.
 */
package com.baidu.location;

public class l {
	boolean gps;
	String coordType;
	String serviceName;
	String addrType;
	int scanSpan;
	boolean flagB;
	int numberB;
	int numberC;
	boolean flagC;

	public void a(boolean gps) {
		this.gps = gps;
	}

	public void a(String coordType) {
		this.coordType = coordType;
	}

	public void c(String serviceName) {
		this.serviceName = serviceName;
	}

	public void b(boolean flag) {
		this.flagB = flag;
	}

	public void b(String addrType) {
		this.addrType = addrType;
	}

	public void a(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void b(int number) {
		this.numberB = number;
	}

	public void c(int number) {
		this.numberC = number;
	}

	public void c(boolean flag) {
		this.flagC = flag;
	}
}
