// Stand-in for the Baidu Frontia SDK: a signed-in identity and its detail.
package com.baidu.frontia;

public class FrontiaUser {
	private final String id;
	private final String name;

	public FrontiaUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static class FrontiaUserDetail extends FrontiaUser {
		public FrontiaUserDetail(String id, String name) {
			super(id, name);
		}

		public String getMediaUserId() {
			return getId();
		}

		/**
		 * These getters give "", unlike the SDK, which reads the media account.
		 */
		public String getBirthday() {
			return "";
		}

		public String getCity() {
			return "";
		}

		public String getProvince() {
			return "";
		}

		public String getSex() {
			return "";
		}

		public String getHeadUrl() {
			return "";
		}
	}
}
