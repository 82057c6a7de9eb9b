/*
 * Holds the version details sent by the server: version string, mandatory flag, notice text and
 * store package name. parse reads packageName from the top level and the other three from a nested
 * "versionInfo" object. Any failure is printed and gives null.
 */
package io.bluemoon.helper;

import org.json.JSONObject;

/**
 * 버전 정보 
 */
public class VersionInfoDTO{
	public String version;
	public boolean isMustUpdate;
	public String notice;
	public String packageName;
	
	@Override
	public String toString() {
		return "VersionInfoDTO [version=" + version + ", isMustUpdate="
				+ isMustUpdate + ", notice=" + notice + ", packageName="
				+ packageName + "]";
	}
	
	/**
	 * Json 문자열을  DTO 객체로 변환
	 * @param rawJson
	 * @return
	 */
	public static VersionInfoDTO parse(String rawJson) {
		String version = null;
		boolean mustUpdate;
		String notice = null;
		String packageName = null;

		VersionInfoDTO versionInfoDTO = null;
		try {
			JSONObject obj = new JSONObject(rawJson);
			
			// optString yields an empty string for a missing key.
			packageName = obj.optString("packageName");
			if(packageName==null) packageName="";

			// When "versionInfo" is absent, optJSONObject returns null and the next line throws a
			// NullPointerException, which the catch below turns into a null result.
			JSONObject json_data = obj.optJSONObject("versionInfo");
				version = json_data.optString("version");
				// optBoolean gives false when "mustUpdate" is missing or not a boolean.
				mustUpdate = json_data.optBoolean("mustUpdate");
				notice = json_data.optString("notice");

				versionInfoDTO = new VersionInfoDTO();
				versionInfoDTO.version = version;
				versionInfoDTO.isMustUpdate = mustUpdate;
				versionInfoDTO.notice = notice;
				versionInfoDTO.packageName = packageName;
		} catch (Exception e) {
			// On any exception the DTO is not built and null is returned; VersionChecker treats
			// null as "no update info".
			System.out.println("parsingJson_VersionCheck 에러 : " + e);
		}
		
		return versionInfoDTO;
	}
}
