/*
 * Turns a VIN string into vehicle attributes by calling wtVinParseEngine and splitting its
 * comma-separated name:value reply. The reply is then matched against the fixed list of 28
 * attribute names. The result is a list of single-entry maps in that list's order. InfonSplit
 * fills the RecogName and VinInfo fields that VinPaseNameMatch reads, so InfonSplit must run
 * first. The shared results field holds the returned list.
 */
package com.kernal.vinparseengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VinParseInfo {
	private wtVinParseEngine wtVPE;
	private String RecogResult;//返回的解析信息串
	private String[] RecogName;//解析属性名
	private String[] VinInfo;//解析的信息
	private String[] VinParseResult;//返回的解析结果，每项为属性名:数据对
	private List<HashMap<String,String>> results;//返回的自定义结果
	
	private String[] VinParseName= { "产地" ,"品牌" ,"车系" ,"车型" ,"年款" ,"排量" ,"座位数" ,"车门数", "生产年份", "厂家名称", "车辆级别", "车辆类型", "上市年份", "上市月份", "停产年份", "车型代码", "排放标准", "燃油类型", "车身形式", "燃油标号", "销售名称", "指导价格", "驱动方式", "变速箱类型", "变速箱描述", "发动机缸数" ,"发动机型号" ,"发动机最大功率"};
	
	
	public  List<HashMap<String,String>> getVinParseInfo(String VinCode){
		// A single-element array is passed to the engine as an out value, and zero in it selects
		// the parsing branch.
		int[] number = new int[1];
		wtVPE = new wtVinParseEngine();
		wtVPE.InitOcrEngine();
		wtVPE.GetVersionNumber();
		RecogResult = wtVPE.GetRVinParseResults(VinCode, number);
		wtVPE.UninitOcrEngine();
		// Removing line breaks keeps them out of names and values after splitting.
		RecogResult = RecogResult.replaceAll("\r|\n", "");//格式规范化
		/*
		 * id说明：
		 * 0：产地,1：品牌,2：车系,3：车型,4：年款,5：排量,6：座位数,7：车门数,8：生产年份,9：厂家名称
		 *	10：车辆级别,11：车辆类型,12：上市年份,13：上市月份,14：停产年份,15：车型代码,16：排放标准,17：燃油类型
		 *	18：车身形式,19：燃油标号,20：销售名称,21：指导价格,22：驱动方式,23：变速箱类型,24：变速箱描述
		 *	25：发动机缸数,26：发动机型号,27：发动机最大功率
		 */
		if (number[0] == 0) {
			// The order matters: VinPaseNameMatch reads the arrays that InfonSplit has just built.
			InfonSplit();
			VinPaseNameMatch();
		}else{
			// On a nonzero value, all 28 names map to "", so callers get the same shape either
			// way.
			results = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < VinParseName.length; i++) {
				HashMap<String, String> result = new HashMap<String, String>();
				String VinName = VinParseName[i];
				result.put(VinName, "");
				results.add(result);
			}
		}
		
		return results;
		
	}
	
	//对属性名进行分析
	public void VinPaseNameMatch(){
		results = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < VinParseName.length; i++) {
			HashMap<String, String> result = new HashMap<String, String>();
			String VinName = VinParseName[i];
			// If a name appears twice in the reply, the later pair overwrites the earlier one.
			for (int j = 0; j < RecogName.length ; j++) {
				if (VinName.equals(RecogName[j])) {
					result.put(RecogName[j], VinInfo[j]);
				}
			}
			if (result.get(VinName)==null||result.get(VinName).equals("")) {
				result.put(VinName, "");//将没有的项设置为空
			}
			results.add(result);
		}
	}
	
	//对识别结果进行分析
	public void InfonSplit(){
		VinParseResult = new String[RecogResult.split(",").length];
		for (int i = 0; i < RecogResult.split(",").length; i++) {
			VinParseResult[i] = RecogResult.split(",")[i];
		}
		RecogName = new String[VinParseResult.length];
		VinInfo = new String[VinParseResult.length];
		for (int i = 0; i < VinParseResult.length; i++) {
			// A limit of -1 keeps an empty value. "品牌:" gives "", a part without a colon also
			// gives "", and "a:b:c" keeps only "b".
			String[] pair = VinParseResult[i].split(":", -1);
			RecogName[i] = pair[0];
			VinInfo[i] = pair.length > 1 ? pair[1] : "";
		}
	}
}
