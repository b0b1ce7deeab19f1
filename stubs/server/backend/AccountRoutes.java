/*
 * The account's requests of the replacement backend (see Backend.java): SMS codes and captchas
 * that the server generates and keeps where a test can read them, registering, resetting and
 * changing the password, the nickname and the avatar upload. Tables: "smsCodes" (tel, type 3
 * register / 4 find password, code, verified), "captchas" (picsid, text), "mails" (email,
 * user_id, text: the mail a real server would send), users' password, nickName and logo.
 */
package backend;

import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {

	private static final Random RANDOM = new Random();

	static void install(Backend backend) {
		List<Map<String, String>> smsCodes = backend.table("smsCodes");
		List<Map<String, String>> captchas = backend.table("captchas");

		// Login/sendmsg: type 3 needs a new phone, type 4 a registered one; the code goes into smsCodes
		backend.route("/login/sendmsg", request -> {
			String tel = request.get("tel");
			boolean registered = Backend.find(backend.users, "mobile", tel) != null;
			if (request.get("type").equals("3") == registered) {
				return Backend.rs("issta", "0", "message", registered ? "该手机号已注册" : "该手机号未注册");
			}
			smsCodes.removeIf(row -> row.get("tel").equals(tel) && row.get("type").equals(request.get("type")));
			smsCodes.add(record("tel", tel, "type", request.get("type"), "code", String.format("%06d", RANDOM.nextInt(1000000)), "verified", "0"));
			return Backend.rs("issta", "1", "message", "验证码已发送");
		});

		// login/register: tel, verify (the type 3 code), passwd; the new user's name is the phone
		backend.route("/login/register", request -> {
			String tel = request.get("tel");
			if (code(smsCodes, tel, "3", request.get("verify")) == null) {
				return Backend.rs("issta", "0", "message", "验证码错误");
			}
			if (Backend.find(backend.users, "mobile", tel) != null) {
				return Backend.rs("issta", "0", "message", "该手机号已注册");
			}
			int id = 1000;
			for (Map<String, String> user : backend.users) {
				id = Math.max(id, Integer.parseInt(user.get("userID")));
			}
			backend.users.add(record("userID", String.valueOf(id + 1), "name", tel, "password", request.get("passwd"),
					"nickName", "用户" + tel.substring(tel.length() - 4), "logo", "http://img.videoapp.example/avatar/default.png",
					"user_Vip", "0", "sex", "0", "mobile", tel, "email", "", "exp", "0", "points", "0", "token", ""));
			smsCodes.removeIf(row -> row.get("tel").equals(tel));
			return Backend.rs("issta", "1", "message", "注册成功");
		});

		// Login/forgetpasswd: tel and verify (the type 4 code); a match allows Login/stapasswd once
		backend.route("/login/forgetpasswd", request -> {
			Map<String, String> code = code(smsCodes, request.get("tel"), "4", request.get("verify"));
			if (code == null) {
				return Backend.rs("issta", "0", "message", "验证码错误");
			}
			code.put("verified", "1");
			return Backend.rs("issta", "1", "message", "验证成功");
		});

		// Login/stapasswd: tel and the new passwd, after Login/forgetpasswd
		backend.route("/login/stapasswd", request -> {
			String tel = request.get("tel");
			Map<String, String> user = Backend.find(backend.users, "mobile", tel);
			if (user == null || !smsCodes.removeIf(row -> row.get("tel").equals(tel) && row.get("verified").equals("1"))) {
				return Backend.rs("issta", "0", "message", "请先验证手机号");
			}
			user.put("password", request.get("passwd"));
			return Backend.rs("issta", "1", "message", "密码已重置");
		});

		// login/verify: a new captcha picture; its session id comes as a cookie, its text stays in captchas
		backend.route("/login/verify", request -> {
			String picsid = UUID.randomUUID().toString().replace("-", "");
			captchas.add(record("picsid", picsid, "text", Integer.toString(1000 + RANDOM.nextInt(9000))));
			request.rawType = "image/png";
			try {
				request.rawBody = backend.picture("/captcha/" + picsid + ".png");
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			request.replyHeaders.put("Set-Cookie", "PHPSESSID=" + picsid + "; path=/");
			request.replyHeaders.put("Cache-Control", "no-store");
			return Backend.rs();
		});

		// login/sendemail: email, verify (the captcha text) and picsid; the mail is kept in mails
		backend.route("/login/sendemail", request -> {
			Map<String, String> captcha = Backend.find(captchas, "picsid", request.get("picsid"));
			if (captcha == null || !captcha.get("text").equalsIgnoreCase(request.get("verify"))) {
				return Backend.rs("issta", "0", "message", "验证码错误");
			}
			captchas.remove(captcha);
			Map<String, String> user = Backend.find(backend.users, "email", request.get("email"));
			if (user == null || request.get("email").isEmpty()) {
				return Backend.rs("issta", "0", "message", "该邮箱未绑定账号");
			}
			backend.table("mails").add(record("email", user.get("email"), "user_id", user.get("userID"),
					"text", user.get("name") + "，您的密码是：" + user.get("password")));
			return Backend.rs("issta", "1", "message", "邮件已发送，请查收");
		});

		// userinfo/up_userinfoes: userid and the new nickName
		backend.route("/userinfo/up_userinfoes", request -> {
			Map<String, String> user = backend.user(request.userId());
			if (user == null || request.get("nickName").isEmpty()) {
				return Backend.rs("issta", "0", "message", "修改失败");
			}
			user.put("nickName", request.get("nickName"));
			return Backend.rs("issta", "1", "message", "修改成功");
		});

		// Upload/upload: the picture in field usernamepic becomes the user's logo, served from here
		backend.route("/upload/upload", request -> {
			Map<String, String> user = backend.user(request.userId());
			byte[] picture = request.files.get("usernamepic");
			if (user == null || picture == null || picture.length == 0) {
				return Backend.rs("issta", "0", "message", "上传失败");
			}
			String path = "/avatar/" + user.get("userID") + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
			backend.stored.put(path, picture);
			user.put("logo", "http://img.videoapp.example" + path);
			return Backend.rs("issta", "1", "message", "上传成功", "usernameppic", user.get("logo"));
		});

		// userinfo/up_passwd: userName, oldPassword, newPassword
		backend.route("/userinfo/up_passwd", request -> {
			Map<String, String> user = backend.user(request.get("userName"));
			if (user == null || !user.get("password").equals(request.get("oldPassword"))) {
				return Backend.rs("issta", "0", "message", "原密码错误");
			}
			user.put("password", request.get("newPassword"));
			return Backend.rs("issta", "1", "message", "密码修改成功");
		});
	}

	/** The unused code of this type sent to tel, when it is the one given. */
	private static Map<String, String> code(List<Map<String, String>> smsCodes, String tel, String type, String code) {
		for (Map<String, String> row : smsCodes) {
			if (row.get("tel").equals(tel) && row.get("type").equals(type) && row.get("code").equals(code)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, String> record(String... keysAndValues) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			record.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return record;
	}
}
