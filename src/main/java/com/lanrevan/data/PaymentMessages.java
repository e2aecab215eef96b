/*
 * Turns numeric payment result codes into user-facing text in four languages. A static initializer
 * fills one HashMap per language once, when the class is first loaded, keyed by the int constants
 * declared above it. getMessage then reads Client.lan on every call, picks one of those tables and
 * returns the string stored for the code. The constants are used twice: callers pass them in, and
 * the initializer uses them as the keys of each table. Only the static block writes to the private
 * maps, so after loading, lookups just read shared static state.
 */
package com.lanrevan.data;

import com.lanrevan.pay.Client;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and no instance state, so callers use the constants and getMessage
 * without creating an object.
 */
public class PaymentMessages {

	/**
	 * These constants are public but not final, so they can be reassigned at run time. The tables
	 * take each value as a key only once, when the static block runs. For example, setting
	 * CODE_SUCCESS to 250 afterward makes getMessage(CODE_SUCCESS) look up 250, which no table
	 * holds, so the result is null.
	 */
	public static int	CODE_SUCCESS	= 200;
	public static int	CODE_PENDING	= 201;
	public static int CODE_ERROR_203 = 203;
	public static int	CODE_ERROR_400	= 400;
	public static int	CODE_ERROR_401	= 401;
	public static int CODE_ERROR_402 = 402;
	public static int	CODE_ERROR_403	= 403;
	public static int	CODE_ERROR_404	= 404;
	public static int	CODE_ERROR_405	= 405;
	public static int	CODE_ERROR_406	= 406;
	public static int	CODE_ERROR_407	= 407;
	public static int	CODE_ERROR_500	= 500;
	public static int	CODE_ERROR_501	= 501;		// 没有网络连接
	public static int	CODE_ERROR_502	= 502;
	public static int CODE_ERROR_503 = 503;
	public static int	CODE_ERROR_504	= 504;		// 单日最多支付次数限制
	public static int	CODE_ERROR_505	= 505;		// 单月最多支付次数限制
	public static int	CODE_ERROR_506	= 506;		// 支付黑名单用户
	public static int	CODE_ERROR_507	= 507;
	public static int	CODE_ERROR_508	= 508;
	public static int	CODE_ERROR_509	= 509;		// Pin号不合法
	public static int	CODE_ERROR_510	= 510;
	public static int	CODE_ERROR_511	= 511;
	public static int	CODE_ERROR_600	= 600;
	public static int	CODE_ERROR_601	= 601;		// 余额不足
	public static int	CODE_ERROR_602	= 602;
	public static int CODE_ERROR_603 = 603;		// 取消支付
	public static int CODE_ERROR_604 = 604;
	public static int CODE_ERROR_605 = 605;
	public static int CODE_ERROR_606 = 606;
	public static int CODE_ERROR_607 = 607;
	public static int CODE_ERROR_608 = 608;
	/**
	 * The numbering jumps from 608 to 611, so codes 609 and 610 have neither a constant nor an
	 * entry and look up as null in every table.
	 */
	public static int CODE_ERROR_611 = 611;

	/**
	 * These are raw Map types. Keys go in as autoboxed Integer values, and getMessage boxes its
	 * int argument the same way, so equal numbers match. Values are read back with a String cast,
	 * so any non-String value stored here would fail at that cast.
	 */
	private static Map		messagesEn	= new HashMap();
	private static Map		messagesTh	= new HashMap();
	private static Map		messagesVi	= new HashMap();
	private static Map		messagesId	= new HashMap();

	/**
	 * This is a shared suffix for the generic failure texts. Because it is a compile-time
	 * constant, a literal plus it, such as "(error:502)" + DEFAULT_ERROR_MESSAGE, is folded into
	 * one constant string. The new String(...) wrappers used elsewhere produce separate objects
	 * with the same content.
	 */
	private static final String	DEFAULT_ERROR_MESSAGE	= "Charging Failed, Please try again later, or contact 02-5550100.";
	
	static {
		// Key 0 holds an unknown-error text in every table, but getMessage never substitutes it
		// when a lookup misses. To get this text, a caller must ask for code 0 explicitly;
		// getMessage(999), for example, returns null instead.
		messagesEn.put(0, new String("(unknown error)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_SUCCESS, "Charging Success");
		messagesEn.put(CODE_PENDING, "request has send,please wait for finish this payment,may be a while delay.");
		// The wrapped and unwrapped entries have equal content but may be different objects, so
		// callers comparing returned messages must use equals, not ==.
		messagesEn.put(CODE_ERROR_203, new String("(error:203)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_400, new String("(error:400)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_401, new String("(error:401)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_402, new String("(error:402)" + DEFAULT_ERROR_MESSAGE));
		// Codes 403 and 501 carry their own explanation and are tagged "(403)" and "(501)", not
		// "(error:N)". Code 603 follows the same pattern, so callers cannot parse one fixed prefix
		// across all codes.
		messagesEn.put(CODE_ERROR_403, "(403)The user has no SIM card 2. Non-supported SIM card type. 3. The carriers do not support SIM card");
		messagesEn.put(CODE_ERROR_404, new String("(error:404)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_405, new String("(error:405)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_406, new String("(error:406)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_407, new String("(error:407)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_500, new String("(error:500)" + DEFAULT_ERROR_MESSAGE));
		messagesEn.put(CODE_ERROR_501, "(501)Network connection error.Please check you network state.");
		messagesEn.put(CODE_ERROR_502, "(error:502)" + DEFAULT_ERROR_MESSAGE);
		messagesEn.put(CODE_ERROR_503, "(error:503)Charging Failed,Please use the wireless network, do not use wifi.If you have problems, please contact 02-5550100.");
		// The 504 to 507 texts describe limits and blocks that are enforced elsewhere; this class
		// only supplies the wording and checks nothing itself.
		messagesEn.put(CODE_ERROR_504, "(error:504)Sorry, you have paid for this game more than daily limitation, please try again tomorrow. If you have problems, please contact 02-5550100. ");
		messagesEn.put(CODE_ERROR_505, "(error:505)Sorry, you have paid for this game more than monthly limitation, please try again next month. If you have problems, please contact 02-5550100.");
		messagesEn.put(CODE_ERROR_506, "(error:506)Sorry, you are in the block list, please contact 02-5550100 if you need.");
		messagesEn.put(CODE_ERROR_507, "(error:507)Sorry, you cannot repeat payment within 60 sec, please try again later.");
		messagesEn.put(CODE_ERROR_508, "(error:508)The PIN you input is invalid or has been used.");
		messagesEn.put(CODE_ERROR_509, "(error:509)Sorry, your PIN code is invalid, please confirm and try again.");
		messagesEn.put(CODE_ERROR_510, "(error:510)The PIN you input has expired.");
		messagesEn.put(CODE_ERROR_511, "(error:511)Sorry. input failed, Please try again later");
		messagesEn.put(CODE_ERROR_600, "(error:600)" + DEFAULT_ERROR_MESSAGE + " ");
		messagesEn.put(CODE_ERROR_601, "(error:601)Sorry, you have no enough balance, please do topup and try again.");
		messagesEn.put(CODE_ERROR_602, "(error:602)Sorry, your account status is abnormal, please contact 02-5550100");
		messagesEn.put(CODE_ERROR_603, "(603)Charging Failed , You have to cancel the operation");
		messagesEn.put(CODE_ERROR_604, "(error:604)" + DEFAULT_ERROR_MESSAGE);
		messagesEn.put(CODE_ERROR_605, "(error:605)Charging Failed, Please try again later, or contact 02-5550100.");
		messagesEn.put(CODE_ERROR_606, "(error:606)There is not advertising for a moment,Please try again later, or contact 02-5550100.");
		messagesEn.put(CODE_ERROR_607, "(error:607)There is not advertising for a moment,Please try again later, or contact 02-5550100.");
		messagesEn.put(CODE_ERROR_608, "(error:608)There is not advertising for a moment，Please try again later, or contact 02-5550100.");
		// Unlike the error entries, this text has no code tag and states a minimum price instead
		// of a failure reason.
		messagesEn.put(CODE_ERROR_611, "The price must be greater than 200 thb.");

		// The Indonesian table is reached through the "id" and "in" settings. It keeps the generic
		// default text for 203, 402, 404 to 407 and 604, and English sentences for 605 to 608.
		messagesId.put(0, new String("(unknown error)" + DEFAULT_ERROR_MESSAGE));
		messagesId.put(CODE_SUCCESS, "sukses mengisi");
		messagesId.put(CODE_PENDING, "request has send,please wait");
		messagesId.put(CODE_ERROR_203, new String("(error:203)" + DEFAULT_ERROR_MESSAGE));
		// In this table, 400, 401, 500, 502 and 600 get localized failure text with the code in
		// parentheses after the first words, not in front as "(error:N)".
		messagesId.put(CODE_ERROR_400, "gagal mengisi(400), nanti silakan coba lagi , atau hubungi 02-5550100");
		messagesId.put(CODE_ERROR_401, "gagal mengisi(401), nanti silakan coba lagi , atau hubungi 02-5550100");
		messagesId.put(CODE_ERROR_402, new String("(error:402)" + DEFAULT_ERROR_MESSAGE));
		messagesId.put(CODE_ERROR_403, "(403)1. User tidak memiliki kartu SIM 2. Non-didukung SIM jenis kartu. 3. operator tidak mendukung kartu SIM");
		messagesId.put(CODE_ERROR_404, new String("(error:404)" + DEFAULT_ERROR_MESSAGE));
		messagesId.put(CODE_ERROR_405, new String("(error:405)" + DEFAULT_ERROR_MESSAGE));
		messagesId.put(CODE_ERROR_406, new String("(error:406)" + DEFAULT_ERROR_MESSAGE));
		messagesId.put(CODE_ERROR_407, new String("(error:407)" + DEFAULT_ERROR_MESSAGE));
		messagesId.put(CODE_ERROR_500, "gagal mengisi(500), nanti silakan coba lagi , atau hubungi 02-5550100");
		messagesId.put(CODE_ERROR_501, "(501)Kesalahan jaringan, periksa pengaturan jaringan");
		messagesId.put(CODE_ERROR_502, "gagal mengisi(502), nanti silakan coba lagi , atau hubungi 02-5550100");
		messagesId.put(CODE_ERROR_503, "(503)Pengguna tidak diperbolehkan untuk mengakses jaringan hanya mendukung penagihan jaringan nirkabel, tidak mendukung wifi.");
		messagesId.put(CODE_ERROR_504, "Maaf, Anda sudah membayar lebih dari pembatasan harian untuk game ini,  silakan coba lagi besok. Kalau Anda ada pertanyaan, silakan hubungi 02-5550100.");
		messagesId.put(CODE_ERROR_505, "Maaf, Anda sudah membayar lebih dari pembatasan bulanan untuk game ini,  silakan coba lagi bulan depan. Kalau Anda ada pertanyaan, silakan hubungi 02-5550100.");
		messagesId.put(CODE_ERROR_506, "Maaf, Anda berada di daftar blok, silakan hubungi 02-5550100 jika Anda membutuhkan");
		messagesId.put(CODE_ERROR_507, "Maaf, Anda tidak boleh mengulangi pembayaran dalam waktu 60 detik, nanti silakan coba lagi ");
		messagesId.put(CODE_ERROR_508, "PIN yang Anda masukkan tidak valid atau sudah digunakan");
		messagesId.put(CODE_ERROR_509, "Maaf, kode PIN Anda tidak valid, silakan konfirmasi dan coba lagi.");
		messagesId.put(CODE_ERROR_510, "PIN yang Anda masukkan sudah kadaluarsa");
		messagesId.put(CODE_ERROR_511, "Maaf, gagal memasukkan, nanti silakan coba lagi");
		messagesId.put(CODE_ERROR_600, "gagal mengisi(600), nanti silakan coba lagi , atau hubungi 02-5550100");
		messagesId.put(CODE_ERROR_601, "Maaf, Anda tidak punya keseimbangan yang cukup, silakan lakukan topup dan coba lagi.");
		messagesId.put(CODE_ERROR_602, "Maaf, status akun Anda tidak normal, silakan hubungi 02-5550100");
		messagesId.put(CODE_ERROR_603, "(603)Batal Pembayaran");
		messagesId.put(CODE_ERROR_604, "(error:604)" + DEFAULT_ERROR_MESSAGE);
		messagesId.put(CODE_ERROR_605, "(error:605)Charging Failed , Please try again later, or contact 02-5550111.");
		messagesId.put(CODE_ERROR_606, "(error:606)There is not advertising for a moment,Please try again later, or contact 02-5550111.");
		messagesId.put(CODE_ERROR_607, "(error:607)There is not advertising for a moment,Please try again later, or contact 02-5550111.");
		messagesId.put(CODE_ERROR_608, "(error:608)There is not advertising for a moment，Please try again later, or contact 02-5550111.");

		// The Thai table is selected only by "th" in any letter case. Like the Indonesian one, it
		// falls back to the English default text for 203, 402, 404 to 407 and 604, and uses
		// English sentences for 605 to 608.
		messagesTh.put(0, new String("(unknown error)" + DEFAULT_ERROR_MESSAGE));
		messagesTh.put(CODE_SUCCESS, "ทำรายการสำเร็จ");
		messagesTh.put(CODE_PENDING, "request has send,please wait");
		messagesTh.put(CODE_ERROR_203, new String("(error:203)" + DEFAULT_ERROR_MESSAGE));
		messagesTh.put(CODE_ERROR_400, "ขออภัยค่ะ การซื้อล้มเหลว(400) กรุณาลองใหม่ในภายหลัง หรือติดต่อ 02-5550111");
		messagesTh.put(CODE_ERROR_401, "ขออภัยค่ะ การซื้อล้มเหลว(401) กรุณาลองใหม่ในภายหลัง หรือติดต่อ 02-5550111");
		messagesTh.put(CODE_ERROR_402, new String("(error:402)" + DEFAULT_ERROR_MESSAGE));
		messagesTh.put(CODE_ERROR_403, "(403)1. ผู้ใช้มีซิมการ์ด 2 ซิมไม่มีไม่ได้รับการสนับสนุนประเภทบัตร. 3. ผู้ให้บริการไม่สนับสนุนซิมการ์ด");
		messagesTh.put(CODE_ERROR_404, new String("(error:404)" + DEFAULT_ERROR_MESSAGE));
		messagesTh.put(CODE_ERROR_405, new String("(error:405)" + DEFAULT_ERROR_MESSAGE));
		messagesTh.put(CODE_ERROR_406, new String("(error:406)" + DEFAULT_ERROR_MESSAGE));
		messagesTh.put(CODE_ERROR_407, new String("(error:407)" + DEFAULT_ERROR_MESSAGE));
		messagesTh.put(CODE_ERROR_500, "ขออภัยค่ะ การซื้อล้มเหลว(500) กรุณาลองใหม่ในภายหลัง หรือติดต่อ 02-5550100");
		messagesTh.put(CODE_ERROR_501, "(501)เครือข่ายข้อผิดพลาดโปรดตรวจสอบตั้งค่าเครือข่าย");
		messagesTh.put(CODE_ERROR_502, "ขออภัยค่ะ การซื้อล้มเหลว(502) กรุณาลองใหม่ในภายหลัง หรือติดต่อ02-5550100");
		messagesTh.put(CODE_ERROR_503, "(503)ผู้ใช้บริการจะไม่ได้รับอนุญาตในการเข้าถึงเครือข่ายสนับสนุนเฉพาะการเรียกเก็บเงินเครือข่ายไร้สายไม่สนับสนุนไร้สาย");
		messagesTh.put(CODE_ERROR_504, "ขออภัยค่ะ วันนี้คุณเติมเงินถึงจำนวนที่กำหนดแล้ว กรุณาเติมใหม่วันพรุ่งนี้ค่ะ พบปัญหาติดต่อ 02-5550100");
		messagesTh.put(CODE_ERROR_505, "ขออภัยค่ะ เดือนนี้คุณเติมเงินครบจำนวนที่กำหนดแล้ว กรุณาลองใหม่ในเดือนถัดไปค่ะ พบปัญหาติดต่อ 02-5550100");
		messagesTh.put(CODE_ERROR_506, "ขออภัยค่ะ คุณถูก Block list กรุณาติดต่อที่ 02-5550100");
		messagesTh.put(CODE_ERROR_507, "ขออภัยค่ะ คุณทำรายการติดต่อกันเกินไป กรุณาทำรายการใหม่ในอีกสักครู่ค่ะ");
		messagesTh.put(CODE_ERROR_508, "PIN ที่ใส่ผิด หรือถูกใช้ไปแล้ว");
		messagesTh.put(CODE_ERROR_509, "ขออภัย รหัสPIN code ไม่ถูกต้อง กรุณาลองใหม่");
		messagesTh.put(CODE_ERROR_510, "PIN ที่ใส่นี้หมดอายุแล้ว");
		messagesTh.put(CODE_ERROR_511, "ขออภัยค่ะ คุณทำรายการไม่ถูกต้อง กรุณาลองใหม่อีกครั้ง");
		messagesTh.put(CODE_ERROR_600, "ขออภัยค่ะ การซื้อล้มเหลว(600) กรุณาลองใหม่ในภายหลัง หรือติต่อ 02-5550100");
		messagesTh.put(CODE_ERROR_601, "เงินคงเหลือไม่พอ กรุณาเติมเงินแล้วลองใหม่อีกครั้ง");
		messagesTh.put(CODE_ERROR_602, "การซื้อของคุณทางเครือข่ายบริการล้มเหลว ติดต่อ 02-5550100");
		messagesTh.put(CODE_ERROR_603, "(603)ยกเลิกการชำระเงิน");
		messagesTh.put(CODE_ERROR_604, "(error:604)" + DEFAULT_ERROR_MESSAGE);
		messagesTh.put(CODE_ERROR_605, "(error:605)Charging Failed (605), Please try again later, or contact 02-5550100.");
		messagesTh.put(CODE_ERROR_606, "(error:606)There is not advertising for a moment,Please try again later, or contact 02-5550100.");
		messagesTh.put(CODE_ERROR_607, "(error:607)There is not advertising for a moment,Please try again later, or contact 02-5550100.");
		messagesTh.put(CODE_ERROR_608, "(error:608)There is not advertising for a moment，Please try again later, or contact 02-5550100.");
		messagesTh.put(CODE_ERROR_611, "สำหรับราคา 200บาทขึ้นไปเท่านั้น");

		// The Vietnamese table is chosen for both "vn" and "vi". Most codes from 400 to 603 have
		// localized text, while 203, 402, 404 to 407 and 604 reuse the English default and 605 to
		// 608 are English sentences.
		messagesVi.put(0, new String("(unknown error)" + DEFAULT_ERROR_MESSAGE));
		messagesVi.put(CODE_SUCCESS, "Thanh toan thanh cong");
		messagesVi.put(CODE_PENDING, "request has send,please wait");
		messagesVi.put(CODE_ERROR_203, new String("(error:203)" + DEFAULT_ERROR_MESSAGE));
		messagesVi.put(CODE_ERROR_400, "Thanh toan khong thanh cong (400), vui long thu lai hoac lien he so 0455500133.");
		messagesVi.put(CODE_ERROR_401, "Thanh toan khong thanh cong (401), vui long thu lai hoac lien he so 0455500133.");
		messagesVi.put(CODE_ERROR_402, new String("(error:402)" + DEFAULT_ERROR_MESSAGE));
		messagesVi.put(CODE_ERROR_403, "(403)1. Người sử dụng không có thẻ SIM 2. Non-SIM hỗ trợ loại thẻ. 3. Các hãng không hỗ trợ thẻ SIM");
		messagesVi.put(CODE_ERROR_404, new String("(error:404)" + DEFAULT_ERROR_MESSAGE));
		messagesVi.put(CODE_ERROR_405, new String("(error:405)" + DEFAULT_ERROR_MESSAGE));
		messagesVi.put(CODE_ERROR_406, new String("(error:406)" + DEFAULT_ERROR_MESSAGE));
		messagesVi.put(CODE_ERROR_407, new String("(error:407)" + DEFAULT_ERROR_MESSAGE));
		messagesVi.put(CODE_ERROR_500, "Thanh toan khong thanh cong (500), vui long thu lai hoac lien he so 0455500133.");
		messagesVi.put(CODE_ERROR_501, "(501)Lỗi mạng, hãy kiểm tra các thiết lập mạng");
		messagesVi.put(CODE_ERROR_502, "Thanh toan khong thanh cong (502), vui long thu lai hoac lien he so 0455500133.");
		messagesVi.put(CODE_ERROR_503, "(error:503)Người dùng không được phép truy cập vào mạng chỉ hỗ trợ thanh toán mạng không dây, không hỗ trợ wifi.");
		messagesVi.put(CODE_ERROR_504, "Xin loi, ban da nap tien cho tro choi nay qua han muc trong mot ngay, vui long thu lai vao ngay mai. Neu co thac mac, vui long lien he so 0455500133. ");
		messagesVi.put(CODE_ERROR_505, "Xin loi, ban da nap tien cho tro choi nay qua han muc trong mot thang, vui long thu lai vao thang sau. Neu co thac mac, vui long lien he so 0455500133. ");
		messagesVi.put(CODE_ERROR_506, "Xin loi, ban nam trong danh sach bi khoa, vui long lien he 0455500133 neu can.");
		messagesVi.put(CODE_ERROR_507, "Xin loi, ban khong the thanh toan lien tuc trong 60 gay, vui long thu lai sau.");
		messagesVi.put(CODE_ERROR_508, "Ma PIN ban nhap khong hop le hoac da duoc su dung");
		messagesVi.put(CODE_ERROR_509, "Xin loi, ma PIN khong hop le, vui long kiem tra va thu lai.");
		messagesVi.put(CODE_ERROR_510, "Ma PIN ban nhap da het han");
		messagesVi.put(CODE_ERROR_511, "Xin loi, dau vao loi, vui long thu lai sau.");
		messagesVi.put(CODE_ERROR_600, "(600)Thanh toan khong thanh cong , vui long thu lai hoac lien he so 0455500133.");
		messagesVi.put(CODE_ERROR_601, "Xin loi, tai khoan cua ban khong du, vui long nap tien va thu lai.");
		messagesVi.put(CODE_ERROR_602, "Xin loi, trang thai tai khoan cua ban khong binh thuong, vui long lien he so 0455500133.");
		messagesVi.put(CODE_ERROR_603, "(603)Hủy bỏ thanh toán");
		messagesVi.put(CODE_ERROR_604, "(error:604)" + DEFAULT_ERROR_MESSAGE);
		messagesVi.put(CODE_ERROR_605, "(error:605)Charging Failed , Please try again later, or contact 02-5550111.");
		messagesVi.put(CODE_ERROR_606, "(error:606)There is not advertising for a moment,Please try again later, or contact 0455500133.");
		messagesVi.put(CODE_ERROR_607, "(error:607)There is not advertising for a moment,Please try again later, or contact 0455500133.");
		messagesVi.put(CODE_ERROR_608, "(error:608)There is not advertising for a moment，Please try again later, or contact 0455500133.");

	}

	// Picks the message table by the client's language setting; English is the fallback.
	public static String getMessage(int code) {
		// Client.lan is read on every call, so a language change takes effect on the next lookup
		// without rebuilding any table. It must not be null, because equalsIgnoreCase is invoked
		// on it directly. Since the comparison ignores case, "TH" and "Th" also land here.
		if (Client.lan.equalsIgnoreCase("th")) {
			return (String) messagesTh.get(code);
		} else if (Client.lan.equalsIgnoreCase("id") || (Client.lan.equalsIgnoreCase("in"))) {
			return (String) messagesId.get(code);
		} else if (Client.lan.equalsIgnoreCase("vn") || (Client.lan.equalsIgnoreCase("vi"))) {
			return (String) messagesVi.get(code);
		} else {
			// Any other language value ends here; for example, lan "fr" with code 601 returns the
			// English balance message. HashMap.get returns null for a code the chosen table lacks,
			// and the cast passes that null through to the caller unchanged.
			return (String) messagesEn.get(code);
		}
	}
}
