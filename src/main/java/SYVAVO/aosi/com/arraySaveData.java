/*
 * Builds a fixed catalogue of 81 titles and 81 drawable icon ids and pairs them by position into
 * SaveItemRow objects. The constructor takes three lists from the Common singleton, and savedata
 * appends to them and then hands the row and icon lists back through Common's setters. The
 * constructor must run before savedata, because savedata adds straight into the lists the
 * constructor fetched, with no null check.
 */
package SYVAVO.aosi.com;

import java.util.ArrayList;

public class arraySaveData {
	
	/**
	 * Display titles. Entry i is the label for the icon at index i of bitmaparray.
	 */
	ArrayList<String> array;
	/**
	 * Drawable resource ids kept as Integer. Position matters more than value: R.drawable.icon
	 * appears several times, and comedybl and tokorea each appear twice.
	 */
	ArrayList<Integer> bitmaparray;
	/**
	 * Receives one SaveItemRow per index of array when savedata runs.
	 */
	ArrayList<SaveItemRow> saveItemRowData;
	
	/**
	 * Only fetches the three lists and adds nothing to them, so the data exists only after
	 * savedata is called.
	 */
	public arraySaveData(){
		array = Common.getInstance().getArray();
		bitmaparray = Common.getInstance().getArraybitmap();
		saveItemRowData = Common.getInstance().getArraySaveRow();
	}
	
	/**
	 * Appends every title, then every icon, then builds the rows. The two append blocks must stay
	 * the same length and in the same order. Inserting a title means inserting its icon at the
	 * matching position in the second block.
	 */
	void savedata(){
		// Index 0. Paired below with R.drawable.icon, the first icon added.
		array.add(" 실시간 게시판 ");
		array.add(" tving");
		array.add(" MBC-(pooq)");
		array.add(" KBS-(K플레이어) ");
		array.add(" SBS-(고릴라)");
		array.add(" ionair");
		array.add(" 채널A ");
		array.add(" MBN ");
		array.add(" JTBC ");
		array.add(" TV조선 ");
		array.add(" EBS ");
		array.add(" OBS ");
		array.add(" M CountDown ");
		array.add(" 코미디빅리그 ");
		array.add(" 채널 드라마 ");
		array.add(" MBC net ");
		array.add(" GTV ");
		array.add(" JEI English TV ");
		array.add(" 차이나원 ");
		array.add(" 육아방송 ");
		array.add("YTN");
		array.add("YTN weather");
		array.add("KCN 무협채널");
		array.add("FTV");
		array.add("GAMESPOT Korea");
		array.add("S Tree(다큐)");
		array.add("국회방송");
		array.add("국군방송");
		array.add("예술TV Arte");
		array.add("한국청소년방송");
		array.add("한국직업방송");
		array.add("CBS TV");
		array.add("불교 TV");
		array.add("CNN");
		array.add("CCTV News");
		array.add("실버 TV");
		array.add("상생방송");
		// Index 37. Paired with R.drawable.icon at that same position in the icon block, whereas
		// index 1, " tving", gets R.drawable.tvingicon.
		array.add(" 스포츠 게시판 ");
		array.add(" 다   음 ");
		array.add(" 네이버 ");
		array.add(" 네이트 ");
		array.add(" Veetle Sports");
		array.add(" ESPN ");
		array.add(" 엠군 UFC ");
		array.add(" 生 프로야구 중계 ");
		array.add(" 개인방송 게시판 ");
		array.add(" 판도라 ");
		array.add(" 아프리카 ");
		array.add(" 엠   군 ");
		array.add(" 다음팟 ");
		array.add(" 네이트 판 ");
		array.add(" veetle ");
		array.add(" YouTube ");
		array.add(" 다시보기 게시판 ");
		array.add(" 연변TV ");
		array.add(" 다시보기 닷 컴 ");
		array.add(" DOU-(미드 등) ");
		array.add(" 2korea ");
		array.add(" 코미디 빅리그 ");
		array.add(" 나는 가수다 2");
		array.add(" 탑밴드 2 ");
		array.add(" 슈퍼스타K4 ");
		array.add(" 글로벌슈퍼아이돌 ");
		array.add(" 댄싱위드더스타 2 ");
		array.add(" Gom TV ");
		array.add(" 2korea - 영화 ");
		array.add(" 일심키즈(어린이TV) ");
		array.add(" 롤러코스터 ");
		array.add(" 막돼먹은 영애씨 ");
		array.add(" 히어로 ");
		array.add(" 신의퀴즈 ");
		array.add(" 닥치고 꽃미남 밴드 ");
		array.add(" 특수사전전담반 ten ");
		array.add(" 꽃미남 라면 가계 ");
		array.add(" 뱀파이어 검사 ");
		array.add(" TV 방자전 - 무삭제 ");
		array.add(" 버디버디 ");
		array.add(" 로맨스가 필요해 ");
		array.add(" 카라의 이중생활 ");
		array.add(" 원스 어폰 어 타임 생초리 ");
		array.add(" 세상을 바꾸는 시간 15분 ");
		// The icon block adds 81 ids, matching the 81 titles above. Any change to one block needs
		// the same change to the other.
		bitmaparray.add(R.drawable.icon);
		bitmaparray.add(R.drawable.tvingicon);
		bitmaparray.add(R.drawable.icon01_01);
		bitmaparray.add(R.drawable.icon01_02);
		bitmaparray.add(R.drawable.icon01_03);
		bitmaparray.add(R.drawable.icon01_04);
		bitmaparray.add(R.drawable.cha);
		bitmaparray.add(R.drawable.mbn);
		bitmaparray.add(R.drawable.jtbc);
		bitmaparray.add(R.drawable.tvjs);
		bitmaparray.add(R.drawable.ebsicon);
		bitmaparray.add(R.drawable.obs);
		bitmaparray.add(R.drawable.mcountdown);
		bitmaparray.add(R.drawable.comedybl);
		bitmaparray.add(R.drawable.chdrama);
		bitmaparray.add(R.drawable.mbcnettv);
		bitmaparray.add(R.drawable.gtv);
		bitmaparray.add(R.drawable.jeienglishtv);
		bitmaparray.add(R.drawable.chinaonetv);
		bitmaparray.add(R.drawable.kidtv);
		bitmaparray.add(R.drawable.ytn);
		bitmaparray.add(R.drawable.ytnwd);
		bitmaparray.add(R.drawable.kcnch);
		bitmaparray.add(R.drawable.ftv);
		bitmaparray.add(R.drawable.gamespottv);
		bitmaparray.add(R.drawable.streetv);
		bitmaparray.add(R.drawable.kukhoitv);
		bitmaparray.add(R.drawable.soltv);
		bitmaparray.add(R.drawable.arte);
		bitmaparray.add(R.drawable.boybangsong);
		bitmaparray.add(R.drawable.worktv);
		bitmaparray.add(R.drawable.cbstv);
		bitmaparray.add(R.drawable.bulgyotv);
		bitmaparray.add(R.drawable.cnntv);
		bitmaparray.add(R.drawable.cctv);
		bitmaparray.add(R.drawable.silver);
		bitmaparray.add(R.drawable.sangseang);
		bitmaparray.add(R.drawable.icon);
		bitmaparray.add(R.drawable.icon02_01);
		bitmaparray.add(R.drawable.icon02_02);
		bitmaparray.add(R.drawable.icon02_03);
		bitmaparray.add(R.drawable.icon03_06);
		bitmaparray.add(R.drawable.espn);
		bitmaparray.add(R.drawable.mgoonufc);
		bitmaparray.add(R.drawable.icon);
		bitmaparray.add(R.drawable.icon);
		bitmaparray.add(R.drawable.icon03_01);
		bitmaparray.add(R.drawable.icon03_02);
		bitmaparray.add(R.drawable.icon03_03);
		bitmaparray.add(R.drawable.icon03_04);
		bitmaparray.add(R.drawable.icon03_05);
		bitmaparray.add(R.drawable.icon03_06);
		bitmaparray.add(R.drawable.icon03_07);
		bitmaparray.add(R.drawable.icon);
		bitmaparray.add(R.drawable.icon04_03);
		bitmaparray.add(R.drawable.dasibogi);
		bitmaparray.add(R.drawable.dou);
		bitmaparray.add(R.drawable.tokorea);
		bitmaparray.add(R.drawable.comedybl);
		bitmaparray.add(R.drawable.icon04_01);
		bitmaparray.add(R.drawable.topband2);
		bitmaparray.add(R.drawable.superstark);
		bitmaparray.add(R.drawable.idol);
		bitmaparray.add(R.drawable.dance2);
		bitmaparray.add(R.drawable.icon04_02);
		bitmaparray.add(R.drawable.tokorea);
		bitmaparray.add(R.drawable.ilsim);
		bitmaparray.add(R.drawable.rollericon);
		bitmaparray.add(R.drawable.magye);
		bitmaparray.add(R.drawable.hero);
		bitmaparray.add(R.drawable.godquiz);
		bitmaparray.add(R.drawable.band);
		bitmaparray.add(R.drawable.ten);
		bitmaparray.add(R.drawable.noodle);
		bitmaparray.add(R.drawable.vampiregumsa);
		bitmaparray.add(R.drawable.tvbangja);
		bitmaparray.add(R.drawable.buddybuddy);
		bitmaparray.add(R.drawable.needromance);
		bitmaparray.add(R.drawable.karasecond);
		bitmaparray.add(R.drawable.timesangchory);
		bitmaparray.add(R.drawable.ffminute);
		
		// titles and icons are paired by position
		for(int i=0; i<array.size(); i++) {
			// The loop runs over all of array, including anything it held before this call. If
			// bitmaparray has fewer entries, get(i) throws IndexOutOfBoundsException. If it has
			// more, the extra icons are ignored. A second call to savedata appends all 81 titles
			// and icons again, and the loop then adds rows for the whole list once more.
			SaveItemRow data = new SaveItemRow(bitmaparray.get(i), array.get(i) , null);
			saveItemRowData.add(data);

		}
		// Only the row list and the icon list are passed back to Common here. The title list is
		// not set.
		Common.getInstance().setArraySaveRow(saveItemRowData);
		Common.getInstance().setArraybitmap(bitmaparray);
	}
}
