/*
 * Gathers the app's fixed values: numeric status and gender codes, key names for properties and
 * stored JSON, and relative paths for server endpoints and pages. Nothing is computed or mutable;
 * each value is a literal that callers combine with other data. Paths take three shapes: plain
 * relative paths, paths ending in a query key such as ?sid= that take a value appended after it,
 * and templates whose %s placeholders are filled in order, as by String.format. Most v1 paths have
 * no leading slash, but a few do.
 */
package com.calsanex.bank.b2b;

/**
 * Every field is static final with a literal initializer, so each is a compile-time constant that
 * Java copies into the classes using it; after changing a value, recompile those classes or they
 * keep the old one.
 */
public class Constants {

	/**
	 * Gender codes 0 and 1; any other stored number matches neither.
	 */
	public static final int GENDER_NAN = 0;
	public static final int GENDER_NV = 1;
	/**
	 * The five property key strings are distinct, so they can share one lookup table without
	 * clashing.
	 */
	public static final String PROP_KEY_API_SERVER_URL = "api_server_url";
	public static final String PROP_KEY_IMAGE_SERVER_URL = "image_server_url";
	public static final String PROP_KEY_DB_NAME = "db_name";
	public static final String PROP_KEY_APP_NAME = "app_name";
	public static final String PROP_KEY_APP_VERSION = "app_version";
	/**
	 * The six JSON key strings differ from each other and from the property keys above.
	 */
	public static final String PREF_KEY_JSON_LOGIN_USER = "login_user";
	public static final String PREF_KEY_JSON_FORMHASH = "formhash";
	public static final String PREF_KEY_JSON_AUTHHASH = "authhash";
	public static final String PREF_KEY_JSON_COOKIE = "cookie";
	public static final String PREF_KEY_JSON_MAP_INFO = "map_info";
	public static final String PREF_KEY_JSON_CITY = "user_city";
	/**
	 * 应用名称
	 */
	public static final String APP_NAME = "dordaren-b2b";

	/**
	 * Four status codes numbered 1 to 4 in the order order, working, over, cancel; none uses 0.
	 */
	public static final int DEL_ORDER_STATUS = 1;

	public static final int DEL_WORKING_STATUS = 2;

	public static final int DEL_OVER_STATUS = 3;

	public static final int DEL_CANCEL_STATUS = 4;

	/**
	 * The value of this field, and of password below, equals the field name itself.
	 */
	public static final String username = "username";

	public static final String password = "password";

	/**
	 * 上传图片
	 */
	public static final String UPLOAD_PIC_URI = "/fileUpload";

	/**
	 * Relative v1 paths like this one have no leading slash, so joining them to a base address by
	 * plain concatenation needs that base to end in a slash, e.g. base + PASSWORDRESET_URI.
	 */
	public static final String PASSWORDRESET_URI = "v1/banks_user/passwordReset";

	/**
	 * 退出登录
	 */
	public static final String LOGINOUT_URI = "v1/banks_user/loginout";

	/**
	 * 上传订单
	 */
	public static final String UPLOAD_ORDER_URI = "v1/bankorder/modifyOrderAccepted";

	/**
	 * 提交参数对应的地址
	 */
	public static final String UPLOAD_MODIFY_DATA_URI = "v1/banks_user/modifySubBankUser";

	/**
	 * 上传反馈预约时间
	 */
	public static final String SET_APPOINTTIME_URI = "v1/bankorder/modifyOrderAppointmentTime";

	/**
	 * 获取所有的城市
	 */
	public static final String FIND_CITYS_URI = "v1/bank_user/findCitys";

	/**
	 * 获取银行对应的所有分行
	 */
	public static final String FIND_SUBBANKS_URI = "v1/banks_user/findSubBanks";

	/**
	 * 注册编写完资料
	 */
	public static final String ADD_ORDINARYBANKUSER_URI = "v1/banks_user/addOrdinaryBankUser";

	/**
	 * 获得所有银行
	 */
	public static final String FIND_ALLBANKS_URI = "v1/Bank_User/findAllBanks";

	/**
	 * Same path as FIND_BANKUSER_URI; they are separate constants, so changing one leaves the
	 * other at the old path.
	 */
	public static final String FIND_BANK_USER = "v1/banks_user/findBankUser";

	public static final String MODIFY_PHONE_URI = "v1/banks_user/modifyPhone";

	/**
	 * 提交个人资料（包括银行，分行和推荐码）
	 */
	public static final String ADD_SUBBANKUSER_URI = "v1/banks_user/addSubBankUser";

	/**
	 * 添加关联关系
	 */
	public static final String ADD_USERSUBBANKRELATION_URI = "v1/banks_user/addUserSubBankRelation";

	/**
	 * 获得所有选择的关联分行
	 */
	public static final String FIND_SELECTABLESUBBANKS_URI = "v1/banks_user/findSelectableSubBanks";

	/**
	 * 清除选择的关联分行
	 */
	public static final String REMOVE_USERSUBBANKRELATION_URI = "v1/banks_user/removeUserSubBankRelation";

	/**
	 * 根据ID获取改银行机构的所有支行
	 */
	public static final String FIND_SUBBANKSBYBANKID_URI = "v1/banks_user/findSubBanksByBankId";

	/**
	 * Same path as RESOURCE_PHONE_VERIFY further down; the two are independent constants.
	 */
	public static final String ADD_VERIFYCODEURI = "v1/banks_user/addVerifyCode";

	/**
	 * Close in name to VERTIFY_VERTIFYCODE_URI below, but that one targets
	 * vertifyVertifyCodeAndAccountName; choose by path, not name.
	 */
	public static final String VERTIFYVERTIFYCODE_URI = "v1/banks_user/vertifyVertifyCode";

	/**
	 * 密码找回，根据手机和验证码修改密码
	 */
	public static final String PASSWORD_RESETBYPHONE_URI = "v1/banks_user/passwordResetByPhone";



	/**
	 * 获得当前的最新的版本
	 */
	public static final String FIND_CURRENTVERSIONANDROID_URI = "v1/banks_user/findCurrentVersionAndroid";

	/**
	 * 判断账号是否存在
	 */
	public static final String IS_ACCOUNTNAMEEXIST_URI = "v1/banks_user/isAccountNameExist";

	/**
	 * 验证验证码
	 */
	public static final String VERTIFY_VERTIFYCODE_URI = "v1/banks_user/vertifyVertifyCodeAndAccountName";

	/**
	 * 我的设置，是否可以接单，可以接单可以设置接单状型
	 */
	public static final String MYSETTING_ISREALSE_URI = "v1/banks_user/modifyIsOrder";

	public static final String MY_SILVER_URI = "v1/banks_user/findBankBalanceAndBanksJournal";

	public static final String ORDER_SETTING_URI = "v1/banks_user/findBankProductAndSettingBySid";

	public static final String SILVER_PAY_URI = "v1/banks_user/addmoney";

	public static final String SUBMIT_APPEAL_MSG_URI = "v1/banks_user/addServiceAppeal";

	public static final String FIND_LAST_SERVICE_MAILS = "v1/servicemail/findLastServiceMailByUserId";

	/**
	 * Ends in ?sid= so the sid is appended directly; appending 42 gives
	 * v1/bankorder/getAllAppealTypes?sid=42.
	 */
	public static final String APPEAL_TYPES_URI = "v1/bankorder/getAllAppealTypes?sid=";

	public static final String APPEAL_DETAIL_URI = "v1/bankappeal/findAppealByOrderId";

	/**
	 * Begins with a slash, as do SUBBANK_USER_URI, FIND_SELECTABLESUBBANKSBYKEYWORD_URI and
	 * SUBBIND_USERS_URI; joining rules built for the other v1 paths must account for these.
	 */
	public static final String IS_GIVE_RESCOPY_URI = "/v1/banks_user/modifyBankUserAcceptIntermidary";

	/**
	 * 子银行用户统计
	 */
	public static final String FIND_SUBBANKUSERSTATICS_URI = "v1/banks_user/findSubBankUserStatics";

	public static final String SUBBANK_USER_URI = "/v1/banks_user/findSubBankUser";

	/**
	 * Same path as FIND_SERVICEMAILBYUSERIDANDTYPE_URI despite the AND_COUNT name.
	 */
	public static final String FIND_SERVICE_MAIL_BY_USERID_AND_COUNT = "v1/servicemail/findServiceMailByUserIdAndType";

	public static final String GET_ALL_SUBBANKS_URI = "v1/banks_user/findUserRelatedSubBanks";

	public static final String ORDER_COMPLETE_URI = "v1/bankorder/modifyOrderCompleted";

	public static final String FIND_SELECTABLESUBBANKSBYKEYWORD_URI = "/v1/banks_user/findSelectableSubBanksByKeyword";

	public static final String SUBBIND_USERS_URI = "/v1/banks_user/findSubBankUsers";

	/**
	 * TRANS_URI, DEL_ORDER_URI and ORDER_REMARK_LIST_URI all end in ?sid= and take the sid
	 * appended the same way.
	 */
	public static final String TRANS_URI = "v1/bankorder/findWorkingOrderBySid?sid=";

	public static final String HANDLE_APPEAL_URI = "v1/bankappeal/findHandledAppealByUserId";

	public static final String UN_HANDLE_APPEAL_URI = "v1/bankappeal/findUnHandledAppealByUserId";

	public static final String SERVICE_MAIL_ORDER_TITLE = "";

	public static final String SERVICE_MAIL_FINANCE_TITLE = "";

	public static final String SERVICE_MAIL_SYSTEM_TITLE = "";

	public static final String DEL_ORDER_URI = "v1/bankorder/findOrderBySidAndStatus?sid=";

	public static final String ORDER_REMARK_LIST_URI = "v1/bankorder/findRemarkByOrderAndUser?sid=";

	public static final String SUBMIT_REMARK_COMMENT_URI = "v1/bankorder/insertRemark";
	
	public static final String FIND_ORDERCOUNTOFWFA_URI = "v1/bankorder/findOrderCountOfWFA";
	
	public static final String FIND_ORDERSBYTWOIDSANDSTATUS_URI = "v1/bankorder/findOrdersByTwoIdsAndStatus";
	
	public static final String FIND_ORDERBYUSERIDANDORDERID_URI = "v1/bankorder/findOrderByUserIdAndOrderId";
	
	public static final String DEL_ORDER_DETAIL_URI = "v1/bankorder/findOrderByOrderId";

	/**
	 * Takes an order id after ?orderID=, not a sid; appending 15 gives
	 * v1/bankorder/findCompanyById?orderID=15.
	 */
	public static final String DEL_COMPANY_DETAIL_URI = "v1/bankorder/findCompanyById?orderID=";
	
	public static final String FIND_SERVICEMAILBYUSERIDANDTYPE_URI = "v1/servicemail/findServiceMailByUserIdAndType";
	
	public static final String GET_ALLDUTYTYPES_URI = "v1/bankorder/getAllDutyTypes";
	
	public static final String MODIFY_BANKUSERSTATUS_URI = "v1/banks_user/modifyBankUserStatus";
	
	public static final String MODIFYSELF_URI = "v1/banks_user/modifySelf";

	public static final String FIND_BANKUSER_URI = "v1/banks_user/findBankUser";

	/**
	 * Same path as UPLOAD_ORDER_URI; both names refer to one endpoint.
	 */
	public static final String RECE_ORDER_SUCC_URI = "v1/bankorder/modifyOrderAccepted";



  /**
   * RESOURCE_* entries mix .html pages under app/supplier with a few API and file paths; those
   * containing %s are templates to be formatted before use.
   */
  public static final String RESOURCE_ACCOUNT_DETAIL = "app/supplier/Account/detail.html";
  public static final String RESOURCE_ACCOUNT_WITHDRAWCASH = "app/supplier/Account/supplierWithdrawCash.html";
  public static final String RESOURCE_ADD_COMMON_REMARK = "app/supplier/common/potential/modify.html";
  /**
   * One placeholder: formatting with 9 gives app/supplier/common/success/9.html.
   */
  public static final String RESOURCE_ADD_COMMON_SUCC = "app/supplier/common/success/%s.html";
  public static final String RESOURCE_ADD_CUSTOM_REMARK = "app/supplier/custom/potential/modify.html";
  /**
   * Format first, then append the remark: formatting with 3 gives
   * app/supplier/common/3/addRemark.html?remark= and the text follows; appending before formatting
   * would let a % in the remark be read as a format specifier.
   */
  public static final String RESOURCE_ADD_ORDER_NOTES = "app/supplier/common/%s/addRemark.html?remark=";
  /**
   * Path to an .apk package file rather than a page; it has no placeholder.
   */
  public static final String RESOURCE_APP_UPDATE_URL = "resources/app/calsanex-supplier.apk";
  /**
   * Same format-then-append shape as RESOURCE_ADD_ORDER_NOTES, with the new progress value after
   * newOrderProgress=.
   */
  public static final String RESOURCE_CHANGE_ORDER_PROCESS = "app/supplier/common/%s/changeProgress.html?newOrderProgress=";
  public static final String RESOURCE_COMMON_CLINCH = "app/supplier/common/list.html";
  /**
   * Same path as RESOURCE_ADD_COMMON_REMARK; RESOURCE_CUSTOM_MODIFY and RESOURCE_ADD_CUSTOM_REMARK
   * likewise share one path.
   */
  public static final String RESOURCE_COMMON_MODIFY = "app/supplier/common/potential/modify.html";
  public static final String RESOURCE_COMMON_ORDERS = "app/supplier/common/1.html";
  public static final String RESOURCE_COMMON_POTENTIAL = "app/supplier/common/potential/%s.html";
  public static final String RESOURCE_COMPLETE_CUS_ORDER = "app/supplier/custom/%s/changeProgress.html";
  /**
   * Four placeholders filled left to right into the segments before send.html; String.format with
   * fewer than four arguments throws MissingFormatArgumentException.
   */
  public static final String RESOURCE_CONTACT_USER = "cloopen/rest/PhoneCallback/run/%s/%s/%s/%s/send.html";
  /**
   * No placeholder; the function code is appended after functionCode=.
   */
  public static final String RESOURCE_CUSTOMIZE_CLINCH = "app/supplier/custom/list.html?functionCode=";

  public static final String RESOURCE_CUSTOM_DETAIL = "app/supplier/custom/order/detail/%s.html";
  public static final String RESOURCE_CUSTOM_MANAGER = "app/supplier/custom/%s/detail.html";
  public static final String RESOURCE_CUSTOM_MODIFY = "app/supplier/custom/potential/modify.html";
  public static final String RESOURCE_CUSTOM_ORDERS = "app/supplier/custom/1.html";
  public static final String RESOURCE_CUSTOM_POTENTIAL = "app/supplier/custom/potential/%s.html";
  public static final String RESOURCE_CUSTOM_REMARK = "app/supplier/custom/potential/remark.html";
  public static final String RESOURCE_GET_CODE = "notification/app/code/send.html";
  public static final String RESOURCE_GRAP_COMMON_ORDERS = "app/supplier/grab/order.html";
  public static final String RESOURCE_MODIFY_CUSTOM_APPLY = "app/supplier/custom/apply/modify.html";
  public static final String RESOURCE_ORDER_MANAGER = "app/supplier/common/%s/detail.html";
  /**
   * A v1 API path among the page paths, as is RESOURCE_USER_LOGIN below.
   */
  public static final String RESOURCE_PHONE_VERIFY = "v1/banks_user/addVerifyCode";
  public static final String RESOURCE_POTENTIAL_REMARK = "app/supplier/common/potential/remark.html";
  public static final String RESOURCE_SUPPLIER_APPEAL = "app/supplier/appeal/%s.html";
  public static final String RESOURCE_SUPPLIER_APPEAL_SUNMIT = "app/supplier/appeal/submit.html";
  public static final String RESOURCE_SUPPLIER_BIND = "app/supplier/modify/phone.html";
  public static final String RESOURCE_SUPPLIER_BUY_INTEGRAL = "app/supplier/Account/supplierRechargeIntegralPage.html";
  public static final String RESOURCE_SUPPLIER_BUY_INTEGRAL_RESULT = "app/supplier/Account/supplierRechargeIntegral.html";
  public static final String RESOURCE_SUPPLIER_CUSTOM_SUCESS = "app/supplier/custom/success/%s.html";
  public static final String RESOURCE_SUPPLIER_EVALUATION = "app/supplier/evaluation/%s.html";
  public static final String RESOURCE_SUPPLIER_MSGS = "app/supplier/mail/%s.html";
  public static final String RESOURCE_SUPPLIER_PAY = "app/supplier/pay.html";
  public static final String RESOURCE_SUPPLIER_REFUND = "app/supplier/refund/%s.html";
  public static final String RESOURCE_SUPPLIER_REFUND_HANDLE = "app/supplier/order/refund.html";
  public static final String RESOURCE_SUPPLIER_VERIFICATION = "app/supplier/verification/phone.html";
  public static final String RESOURCE_SYSTEM_UPDATE = "app/edition.html";
  /**
   * Image file template: formatting with 5 gives resources/images/user/5.jpg.
   */
  public static final String RESOURCE_USER_IMAGE = "resources/images/user/%s.jpg";
  public static final String RESOURCE_USER_INFO = "app/supplier/information.html";
  public static final String RESOURCE_USER_LOGIN = "v1/banks_user/login";
  public static final String RESOURCE_USER_MODIFY = "app/supplier/modify.html";
  public static final String RESOURCE_WITHDRAW = "app/supplier/Account/supplierWithdrawCashPage.html";
  public static final String weixin_pay = "";
  public static final String ali_pay = "alipay";
}
