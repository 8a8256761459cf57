package com.quatelix.ihealth.model.rs;

import java.util.List;

/**
 * The latest rank: the caller's own rank, date and steps, and every user ranked by yesterday's steps.
 */
public class RankData {

	public String mranking;
	public String mdate;
	public String msteps;
	public List<RankItem> list;

	public static class RankItem {
		public String uranking;
		public String unickname;
		public String usteps;
		public String uavatar;
	}
}
