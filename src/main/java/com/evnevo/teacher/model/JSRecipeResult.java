package com.evnevo.teacher.model;

import java.util.List;

/**
 * Reply holding recipe rows, one per date and meal type.
 */
public class JSRecipeResult {
	private int result;
	private String msg;
	private List<RecipeList> rows;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public List<RecipeList> getRows() {
		return rows;
	}

	public class RecipeList {
		private String dDate;
		private String cType;
		private String cContent;

		public String getdDate() {
			return dDate;
		}

		public String getcType() {
			return cType;
		}

		public String getcContent() {
			return cContent;
		}
	}
}
