/*
 * Stand-in for an internal class of the vendor's location SDK, which can't be had here.
 * It gives the SDK handler src/main/java/com/baidu/location/ae.java the members it calls and
 * nothing more: the flag v (false, so ae acts on no message), the task C (null) and message
 * methods that do nothing.
 */
package com.baidu.location;

import android.os.Message;

public class f {
	/** What ae calls on C. */
	interface Task {
		void b();
	}

	boolean v;
	Task C;

	static void access$100(f owner, int what) {
	}

	static void access$200(f owner, Message message) {
	}

	static void access$700(f owner, Message message) {
	}

	static void access$800(f owner, Message message) {
	}

	void a(Message message, int what) {
	}

	void d(Message message) {
	}

	void e(Message message) {
	}

	void f(Message message) {
	}

	void g(Message message) {
	}

	void f() {
	}

	void g() {
	}

	void h() {
	}

	void i() {
	}

	void j() {
	}

	void n() {
	}

	void o() {
	}

	void q() {
	}
}
