package SYVAVO.aosi.com;

import java.util.ArrayList;

// SKELETON: to be written.
public class Common {
	private static Common instance;
	public static Common getInstance() { if (instance == null) instance = new Common(); return instance; }
	public ArrayList<String> getArray() { throw new UnsupportedOperationException("not written yet"); }
	public ArrayList<Integer> getArraybitmap() { throw new UnsupportedOperationException("not written yet"); }
	public ArrayList<SaveItemRow> getArraySaveRow() { throw new UnsupportedOperationException("not written yet"); }
	public void setArraySaveRow(ArrayList<SaveItemRow> rows) { throw new UnsupportedOperationException("not written yet"); }
	public void setArraybitmap(ArrayList<Integer> icons) { throw new UnsupportedOperationException("not written yet"); }
	public String getVersion() { throw new UnsupportedOperationException("not written yet"); }
	public void setVersion(String version) { throw new UnsupportedOperationException("not written yet"); }
	public ArrayList<String> getarraynotice() { throw new UnsupportedOperationException("not written yet"); }
	public void setarraynotice(ArrayList<String> notices) { throw new UnsupportedOperationException("not written yet"); }
	public void setVersionCodeSame(String title) { throw new UnsupportedOperationException("not written yet"); }
	public String getLink() { throw new UnsupportedOperationException("not written yet"); }
}
