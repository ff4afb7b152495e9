package com.calsanex.bank.b2b.vo;

/**
 * Base of the Gson envelope {"error":…,"data":…}: this part holds the error. A null or absent
 * "error" means the call succeeded; otherwise it is an object whose "message" is shown to the
 * user. A plain string as "error" makes Gson throw.
 */
public class BasicVO {
	/**
	 * Gson fills this by reflection through the field name, so it must stay "error" to match the
	 * key.
	 */
	private ErrorVO error;

	public ErrorVO getError() {
		return error;
	}

	/**
	 * 服务器返回的错误信息 {"message":"…"}
	 */
	public static class ErrorVO {
		private String message;

		public String getMessage() {
			return message;
		}
	}
}
