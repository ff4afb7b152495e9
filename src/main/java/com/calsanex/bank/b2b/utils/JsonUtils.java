/*
 * Converts between JSON text and the app's value objects with three libraries. Gson reads the
 * generic OrdinaryVO response wrapper, Jackson serializes and deserializes whole objects, and
 * org.json feeds hand-written list parsers that copy named keys into setters one field at a time.
 * Every method is static, and each call builds its own parser or mapper, so no state is shared
 * between calls or threads. Apart from the two Gson readers, the methods catch parse errors, log
 * them and return a fallback (null, an empty or partial list, or the starting value) instead of
 * throwing.
 */
package com.calsanex.bank.b2b.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.calsanex.bank.b2b.vo.AccountBalanceInfo;
import com.calsanex.bank.b2b.vo.CommonClinchInfo;
import com.calsanex.bank.b2b.vo.CommonOrderInfo;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;
import com.calsanex.bank.b2b.vo.CustomizeCustomInfo;
import com.calsanex.bank.b2b.vo.GoodsInfo;
import com.calsanex.bank.b2b.vo.GroupDetailInfo;
import com.calsanex.bank.b2b.vo.GroupInfo;
import com.calsanex.bank.b2b.vo.ImageADInfo;
import com.calsanex.bank.b2b.vo.MyApplealInfo;
import com.calsanex.bank.b2b.vo.MyEvaluationInfo;
import com.calsanex.bank.b2b.vo.MyMsgsInfo;
import com.calsanex.bank.b2b.vo.MyRefundInfo;
import com.calsanex.bank.b2b.vo.OrderInfo;
import com.calsanex.bank.b2b.vo.OrdinaryVO;
import com.calsanex.bank.b2b.vo.PotentialCustomizeInfo;
import com.calsanex.bank.b2b.vo.PotentialInfo;
import com.calsanex.bank.b2b.vo.RemarkInfo;
import com.calsanex.bank.b2b.vo.StoresInfo;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static methods and no fields, so the methods are independent and can be called in any
 * order.
 */
public class JsonUtils {

	/**
	 * Reads a response whose payload is a JSON array and keeps that payload as an untyped Gson
	 * JsonArray for later mapping. The anonymous TypeToken subclass records the full generic type
	 * OrdinaryVO<JsonArray>, which erasure would otherwise drop, so Gson knows what to build for
	 * the type parameter. Parse errors are not caught here and reach the caller. A null input
	 * yields null.
	 */
	public static OrdinaryVO<JsonArray> jsonToOrdinaryVOArray(String data) {
		Gson gson = new Gson();
		OrdinaryVO<JsonArray> ordinaryVO = gson.fromJson(data,
				new TypeToken<OrdinaryVO<JsonArray>>() {
				}.getType());
		return ordinaryVO;
	}

	/**
	 * Same as jsonToOrdinaryVOArray, but any payload shape (object, array or primitive) is
	 * accepted as a JsonElement, and the caller must check which kind it got.
	 */
	public static OrdinaryVO<JsonElement> jsonToOrdinaryVO(String data) {
		Gson gson = new Gson();
		OrdinaryVO<JsonElement> ordinaryVO = gson.fromJson(data,
				new TypeToken<OrdinaryVO<JsonElement>>() {
				}.getType());
		return ordinaryVO;
	}

	/**
	 * Fills a new instance of the given class by calling each setter with
	 * the map value whose key is the setter name without "set".
	 * 
	 * @param <T>
	 * @param cls
	 *            需要返回的javabean对象.class
	 * @param map
	 * @return the filled object, or null if it could not be created
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Object> T changeLinkedHashMapToObject(
			Class<T> cls, Map<String, Object> map) {
		T t = null;
		try {
			// newInstance needs an accessible no-argument constructor. If that fails, t stays null
			// and no setter runs.
			t = cls.newInstance();
			// getMethods returns public methods, inherited ones included, in no particular order.
			// When one setter fails, which of the others have already run is therefore not
			// predictable.
			Method[] methods = cls.getMethods();
			String key = "";
			String methodName = "";
			for (Method method : methods) {
				methodName = method.getName();
				if (methodName.startsWith("set")) {
					// Builds the map key by dropping "set" and lower-casing the next letter. For
					// example, setOrderId gives "orderId" and setpName gives "pName". A method
					// named exactly "set" has no fourth character, so substring throws and the
					// exception is caught below.
					key = methodName.substring(3, 4).toLowerCase(Locale.ENGLISH)
							+ methodName.substring(4);
					Object value = map.get(key);
					// Every setter is called, including those whose key is absent from the map,
					// and each receives whatever map.get returns. A value whose type does not fit
					// the parameter, or a null passed to a primitive parameter, makes invoke throw
					// IllegalArgumentException. That ends the loop early.
					method.invoke(t, value);
				}
			}
		} catch (Exception e) {
			// Failures from construction and from any setter all land here. The object is returned
			// with only the setters that ran before the failure applied.
			Log.d("devuser-debug", "JsonUtils changeLinkedHashMapToObject wrong", e);
		}
		return t;
	}
    
	/**
	 * Serializes an object to Json, leaving out null fields.
	 * 
	 * @param obj
	 *            object
	 * @return string
	 */
	public static String javaToJson(Object obj) {
		// A fresh mapper per call keeps the NON_NULL setting local to this call instead of
		// changing a shared instance.
		ObjectMapper om = new ObjectMapper();

		om.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);

		StringWriter w = new StringWriter();
		try {
			// If writing fails partway, the exception is only logged and whatever text was written
			// so far is returned, which may be incomplete or empty.
			om.writeValue(w, obj);
		} catch (Exception e) {
			Log.v(JsonUtils.class.getName(), "call [javaToJson] error.", e);
		}
		return w.toString();
	}
	
	/**
	 * Json to object.
	 * 
	 * @param <T>
	 *            type of the result
	 * @param clazz
	 *            class object<T>
	 * @param json
	 *            the string of Json
	 * @return object, or null on error
	 */
	@SuppressWarnings("unchecked")
	public static  <T> T jsonToJava(Class<T> clazz, String json) {
		// Unlike javaToJson, this mapper keeps its default settings. Malformed text, a type
		// mismatch or a property the target class lacks makes readValue throw, and that becomes a
		// null result.
		ObjectMapper mapper = new ObjectMapper();

		T t = null;
		try {
			t = mapper.readValue(json, clazz);
		} catch (Exception e) {
			Log.v(JsonUtils.class.getName(), "call [jsonToJava] error.", e);
		}
		return t;
	}
	
	/**
	 * Json to object.
	 * 
	 * @param <T>
	 *            type of the result
	 * @param clazz
	 *            type reference of <T>
	 * @param json
	 *            the string of Json
	 * @return object, or null on error
	 */
	@SuppressWarnings("unchecked")
	public static <T> T jsonToJava(TypeReference<T> clazz, String json) {
		// This overload serves generic targets such as a List of a value type, whose element type
		// a plain Class object cannot carry. Failures are handled as in the Class overload.
		ObjectMapper mapper = new ObjectMapper();

		T t = null;
		try {
			t = mapper.readValue(json, clazz);
		} catch (Exception e) {
			Log.v(JsonUtils.class.getName(), "call [jsonToJava] error.", e);
		}
		return t;
	}
	
	/**
	 * Reads one top-level key from JSON object text and returns its value as a string. A numeric
	 * or nested value comes back in its text form through getString. If the text is malformed or
	 * the key is absent, the JSONException is logged and the starting value is returned.
	 */
	public static String getJsonData(String json,String key){
		String value="";
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// nextValue returns the first JSON value in the text, and the cast requires that value
			// to be an object. Only JSONException is caught below.
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			value = jsonObject.getString(key);
		} catch (JSONException ex) {
			// The log message names javaToJson, although this method parses Json.
			Log.v(JsonUtils.class.getName(), "call [javaToJson] error.", ex);
		}
		return value;
	}
	
	/**
	 * Parses a JSON array of objects into CommonOrderInfo values, one per element, in array order.
	 * Every key is read with getString or getInt, both of which throw when the key is absent, so
	 * each key listed is required. On the first JSONException the loop stops, and the list holds
	 * only the elements finished before it. For example, a 3-element array whose second element
	 * lacks "sex" returns one item. Text that is not an array returns an empty list.
	 */
	public static List<CommonOrderInfo> getCommonOrders(String value) {
		List<CommonOrderInfo> list = new ArrayList<CommonOrderInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                CommonOrderInfo info=new CommonOrderInfo();
                info.setClsName(job.getString("clsName"));
                info.setName(job.getString("name"));
                // getInt also accepts a numeric string such as "42", but a value like "A42" throws
                // and ends the parse at this element.
                info.setOrderId(job.getInt("orderId"));
				info.setOrderTime(job.getString("orderTime"));
				info.setPrice(job.getString("price"));
				info.setRegion(job.getString("region"));
				info.setSex(job.getString("sex"));
				info.setUserName(job.getString("userName"));
				// The object is added only after all its setters succeeded, so a half-filled
				// element never enters the list.
				list.add(info);
            }
		}catch (JSONException e) {
			// Every parser logs the message "call [getGroupList] error.", so it does not identify
			// which method failed.
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Same pattern for CustomizeCustomInfo. Here orderId goes through getString, which accepts a
	 * number or a string, whereas getCommonOrders requires it to be numeric.
	 */
	public static List<CustomizeCustomInfo> getCustomizeCustomInfos(String value) {
		List<CustomizeCustomInfo> list = new ArrayList<CustomizeCustomInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                CustomizeCustomInfo info=new CustomizeCustomInfo();
                // address must be a number or a numeric string, because getInt rejects any other
                // text.
                info.setAddress(job.getInt("address"));
                info.setApplyCount(job.getString("applyCount"));
                info.setCapital(job.getString("capital"));
                info.setCityName(job.getString("cityName"));
                info.setCommission(job.getString("commission"));
                info.setCompany(job.getString("company"));
                info.setCompanyType(job.getString("companyType"));
                info.setContent(job.getString("content"));
                info.setExplain(job.getString("explain"));
                info.setLegalPerson(job.getString("legalPerson"));
                info.setOrderId(job.getString("orderId"));
                info.setOrderTime(job.getString("orderTime"));
                info.setRegionName(job.getString("regionName"));
                info.setSex(job.getString("sex"));
                info.setType(job.getString("type"));
                info.setUserName(job.getString("userName"));
                
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Same pattern for PotentialInfo. Here sex is read with getInt, unlike in getCommonOrders, so
	 * a non-numeric sex value stops the parse at that element.
	 */
	public static List<PotentialInfo> getPotentialInfos(String value) {
		List<PotentialInfo> list = new ArrayList<PotentialInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                PotentialInfo info=new PotentialInfo();
                info.setAdminName(job.getString("adminName"));
                info.setAdminPhone(job.getString("adminPhone"));
                info.setName(job.getString("name"));
                info.setOrderId(job.getInt("orderId"));
                info.setOrderTime(job.getString("orderTime"));
                info.setPrice(job.getString("price"));
                info.setRegion(job.getString("region"));
                info.setSex(job.getInt("sex"));
                info.setUserName(job.getString("userName"));
                info.setAdminId(job.getString("adminId"));
                info.setNextTime(job.getString("nextTime"));
                info.setAppeal(job.getString("appeal"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	
	/**
	 * The widest parser, with 26 required keys for PotentialCustomizeInfo. A single absent key in
	 * any element stops the parse at that element. The key "promsie" must appear in exactly that
	 * form.
	 */
	public static List<PotentialCustomizeInfo> getPotenInfos(String value) {
		List<PotentialCustomizeInfo> list = new ArrayList<PotentialCustomizeInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                PotentialCustomizeInfo info=new PotentialCustomizeInfo();
                info.setAddress(job.getInt("address"));
                info.setAdminName(job.getString("adminName"));
                info.setAdminPhone(job.getString("adminPhone"));
                info.setApplyTime(job.getString("applyTime"));
                info.setCapital(job.getString("capital"));
                info.setCityName(job.getString("cityName"));
                info.setCommission(job.getString("commission"));
                info.setCompany(job.getString("company"));
                info.setCompanyType(job.getString("companyType"));
                info.setContent(job.getString("content"));
                info.setDay(job.getString("day"));
                info.setExplain(job.getString("explain"));
                info.setId(job.getString("id"));
                info.setLegalPerson(job.getString("legalPerson"));
                info.setName(job.getString("name"));
                info.setNextTime(job.getString("nextTime"));
                info.setOrderId(job.getString("orderId"));
                info.setOrderStatus(job.getString("orderStatus"));
                info.setOrderTime(job.getString("orderTime"));
                info.setPrice(job.getString("price"));
                info.setPromsie(job.getString("promsie"));
                info.setRegion(job.getString("region"));
                info.setSex(job.getString("sex"));
                info.setType(job.getString("type"));
                info.setAdminId(job.getString("adminId"));
                info.setAppeal(job.getString("appeal"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds CommonClinchInfo values. amount and customerSex must be numeric, while orderId and
	 * price are kept as text.
	 */
	public static List<CommonClinchInfo> getCommonClinchInfos(String value) {
		List<CommonClinchInfo> list = new ArrayList<CommonClinchInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                CommonClinchInfo info=new CommonClinchInfo();
                info.setAmount(job.getInt("amount"));
                info.setCustomerName(job.getString("customerName"));
                info.setCustomerPhone(job.getString("customerPhone"));
                info.setCustomerSex(job.getInt("customerSex"));
                info.setOrderId(job.getString("orderId"));
                info.setOrderProgress(job.getString("orderProgress"));
                info.setPrice(job.getString("price"));
                info.setProductName(job.getString("productName"));
                info.setProductRegion(job.getString("productRegion"));
                info.setStatus(job.getString("status"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds CustomizeClinchInfo values. Six keys (address, amount, customerSex, legalPerson,
	 * orderStatus, type) go through getInt and must be numeric.
	 */
	public static List<CustomizeClinchInfo> getCustomizeClinchInfos(String value) {
		List<CustomizeClinchInfo> list = new ArrayList<CustomizeClinchInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                CustomizeClinchInfo info=new CustomizeClinchInfo();
                info.setAddress(job.getInt("address"));
                info.setAdminName(job.getString("adminName"));
                info.setAdminPhone(job.getString("adminPhone"));
                info.setAmount(job.getInt("amount"));
                info.setCityName(job.getString("cityName"));
                info.setCommission(job.getString("commission"));
                info.setCompanyType(job.getString("companyType"));
                info.setCustomerName(job.getString("customerName"));
                info.setCustomerSex(job.getInt("customerSex"));
                info.setExplain(job.getString("explain"));
                info.setLegalPerson(job.getInt("legalPerson"));
                info.setOrderId(job.getString("orderId"));
                info.setOrderStatus(job.getInt("orderStatus"));
                info.setPhoneNumber(job.getString("phoneNumber"));
                info.setRegion(job.getString("region"));
                info.setType(job.getInt("type"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds MyApplealInfo values with every key read through getString, so numeric JSON values
	 * are accepted and stored in their string form.
	 */
	public static List<MyApplealInfo> getMyApplealInfos(String value) {
		List<MyApplealInfo> list = new ArrayList<MyApplealInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                MyApplealInfo info=new MyApplealInfo();
                info.setAppealTime(job.getString("appealTime"));
                info.setHope(job.getString("hope"));
                info.setName(job.getString("name"));
                info.setOrderId(job.getString("orderId"));
                info.setOrderType(job.getString("orderType"));
                info.setRemark(job.getString("remark"));
                info.setResult(job.getString("result"));
                info.setStatus(job.getString("status"));
                info.setType(job.getString("type"));
                info.setAdminName(job.getString("adminName"));
                info.setAdminPhone(job.getString("adminPhone"));
				list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds MyEvaluationInfo values. level and sex must be numeric, and time1, time2 and time3
	 * are three separate required keys.
	 */
	public static List<MyEvaluationInfo> getMyEvaluationInfos(String value) {
		List<MyEvaluationInfo> list = new ArrayList<MyEvaluationInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                MyEvaluationInfo info=new MyEvaluationInfo();
                info.setLevel(job.getInt("level"));
                info.setName(job.getString("name"));
                info.setOrderId(job.getString("orderId"));
                info.setRemark(job.getString("remark"));
                info.setSex(job.getInt("sex"));
                info.setTime1(job.getString("time1"));
                info.setTime2(job.getString("time2"));
                info.setTime3(job.getString("time3"));
                info.setType(job.getString("type"));
				list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds MyMsgsInfo values. id and status must be numeric, and nian, yue, tian and shi are
	 * copied as separate required text keys.
	 */
	public static List<MyMsgsInfo> getMyMsgsInfos(String value) {
		List<MyMsgsInfo> list = new ArrayList<MyMsgsInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                MyMsgsInfo info=new MyMsgsInfo();
                info.setContent(job.getString("content"));
                info.setId(job.getInt("id"));
                info.setNian(job.getString("nian"));
                info.setShi(job.getString("shi"));
                info.setStatus(job.getInt("status"));
                info.setTian(job.getString("tian"));
                info.setTitle(job.getString("title"));
                info.setYue(job.getString("yue"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds MyRefundInfo values. The keys are "orderid" in lower case and "pName", unlike the
	 * "orderId" used by other parsers. id, orderid, sex and type must be numeric.
	 */
	public static List<MyRefundInfo> getMyRefundInfos(String value) {
		List<MyRefundInfo> list = new ArrayList<MyRefundInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                MyRefundInfo info=new MyRefundInfo();
                info.setId(job.getInt("id"));
                info.setMoney(job.getString("money"));
                info.setName(job.getString("name"));
                info.setOrderid(job.getInt("orderid"));
                info.setPhone(job.getString("phone"));
                info.setpName(job.getString("pName"));
                info.setRefundTime(job.getString("refundTime"));
                info.setRemark(job.getString("remark"));
                info.setSex(job.getInt("sex"));
                info.setStatus(job.getString("status"));
                info.setType(job.getInt("type"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds AccountBalanceInfo values. amount goes through getInt, so a fractional amount such as
	 * 12.5 is truncated to 12 before it reaches setAmount.
	 */
	public static List<AccountBalanceInfo> getAccountLogs(String value){
		List<AccountBalanceInfo> list = new ArrayList<AccountBalanceInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                AccountBalanceInfo info=new AccountBalanceInfo();
                info.setAmount(job.getInt("amount"));
                info.setAmountType(job.getString("amountType"));
                info.setCreateTime(job.getString("createTime"));
                info.setFieldName(job.getString("fieldName"));
                info.setId(job.getInt("id"));
                info.setSupplierId(job.getInt("supplierId"));
                info.setRemarks(job.getString("remarks"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds RemarkInfo values from three required text keys: name, remark and rTime.
	 */
	public static List<RemarkInfo> getRemarks(String value){
		List<RemarkInfo> list = new ArrayList<RemarkInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                RemarkInfo info=new RemarkInfo();
                info.setName(job.getString("name"));
                info.setRemark(job.getString("remark"));
                info.setrTime(job.getString("rTime"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds ImageADInfo values. avid and status must be numeric, and the other five keys are
	 * copied as text.
	 */
	public static List<ImageADInfo> getImageADData(String value){
		List<ImageADInfo> list = new ArrayList<ImageADInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                ImageADInfo info=new ImageADInfo();
                info.setAvid(job.getInt("avid"));
                info.setAdurl(job.getString("adurl"));
                info.setPic(job.getString("pic"));
                info.setStarttime(job.getString("starttime"));
                info.setEndtime(job.getString("endtime"));
                info.setStatus(job.getInt("status"));
                info.setDateline(job.getString("dateline"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds GroupInfo values with 16 required keys. Only gid and status are numeric, and
	 * salesrealnum, salesfakenum, stock and displayorder stay as text.
	 */
	public static List<GroupInfo> getGroupData(String value){
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                GroupInfo info=new GroupInfo();
                info.setGid(job.getInt("gid"));
                info.setType(job.getString("type"));
                info.setTitle(job.getString("title"));
                info.setPic(job.getString("pic"));
                info.setPrice(job.getString("price"));
                info.setSalesrealnum(job.getString("salesrealnum"));
                info.setStarttime(job.getString("starttime"));
                info.setEndtime(job.getString("endtime"));
                info.setAdduser(job.getString("adduser"));
                info.setAddtime(job.getString("addtime"));
                info.setStatus(job.getInt("status"));
                info.setSalesfakenum(job.getString("salesfakenum"));
                info.setDisplayorder(job.getString("displayorder"));
                info.setPicktime(job.getString("picktime"));
                info.setPicksecond(job.getString("picksecond"));
                info.setStock(job.getString("stock"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds StoresInfo values. lat and lng are kept as text, so any numeric conversion is left to
	 * the caller.
	 */
	public static List<StoresInfo> getStores(String value){
		List<StoresInfo> list = new ArrayList<StoresInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                StoresInfo info=new StoresInfo();
                info.setSid(job.getInt("sid"));
                info.setAddress(job.getString("address"));
                info.setLat(job.getString("lat"));
                info.setLng(job.getString("lng"));
                info.setName(job.getString("name"));
                info.setTel(job.getString("tel"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds GroupDetailInfo values. The JSON key "value" is stored through setContent, so the key
	 * and the setter names differ.
	 */
	public static List<GroupDetailInfo> getGoodDetails(String value){
		List<GroupDetailInfo> list = new ArrayList<GroupDetailInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                GroupDetailInfo info=new GroupDetailInfo();
                info.setType(job.getString("type"));
                info.setContent(job.getString("value"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds OrderInfo values with 20 required keys. orderid, uid, status2 and sid must be
	 * numeric, and the rest go through getString.
	 */
	public static List<OrderInfo> getOrderInfos(String value){
		List<OrderInfo> list = new ArrayList<OrderInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                OrderInfo info=new OrderInfo();
                info.setOrderid(job.getInt("orderid"));
                info.setUid(job.getInt("uid"));
                info.setOrdertime(job.getString("ordertime"));
                info.setPaytime(job.getString("paytime"));
                info.setStatus(job.getString("status"));
                info.setPayableamt(job.getString("payableamt"));
                info.setStatus2(job.getInt("status2"));
                info.setWechatprepayid(job.getString("wechatprepayid"));
                info.setWechatsign(job.getString("wechatsign"));
                info.setWehatnoncestr(job.getString("wehatnoncestr"));
                info.setMemo(job.getString("memo"));
                info.setSid(job.getInt("sid"));
                info.setInstore(job.getString("instore"));
                info.setPicktime(job.getString("picktime"));
                info.setPaymethod(job.getString("paymethod"));
                info.setPaytradeno(job.getString("paytradeno"));
                info.setPayaccount(job.getString("payaccount"));
                info.setPickupcode(job.getString("pickupcode"));
                
                // goodsinfo and storeinfo are stored as text. If either holds a nested array or
                // object, getString returns its JSON text and does not parse it here.
                info.setGoodsinfo(job.getString("goodsinfo"));
                info.setStoreinfo(job.getString("storeinfo"));
               
                
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	/**
	 * Builds GoodsInfo values. dgid, orderid and gid must be numeric, while price and num stay as
	 * text.
	 */
	public static List<GoodsInfo> getGoodsInfos(String value){
		List<GoodsInfo> list = new ArrayList<GoodsInfo>();
		try {
			JSONArray jay = new JSONArray(value);
			for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.getJSONObject(i);
                GoodsInfo info=new GoodsInfo();
                info.setDgid(job.getInt("dgid"));
                info.setOrderid(job.getInt("orderid"));
                info.setGid(job.getInt("gid"));
                info.setPrice(job.getString("price"));
                info.setNum(job.getString("num"));
                info.setOrdertime(job.getString("ordertime"));
                info.setPic(job.getString("pic"));
                info.setGoods(job.getString("goods"));
                list.add(info);
            }
		}catch (JSONException e) {
			Log.v(JsonUtils.class.getName(), "call [getGroupList] error.", e);
		}
		return list;
	}
	
	public static void main(String[] args) {
	}

}
