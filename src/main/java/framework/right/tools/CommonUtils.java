package framework.right.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工具类
 */
public class CommonUtils {
	/**
	 * 取输入参数的短类名
	 * @param classFullName
	 * @return
	 */
	public static String getClassName(String classFullName){
		// Takes the text after the last dot, and a name without a dot is returned unchanged. For
		// example, "a.b.FooController" gives "FooController".
		if(classFullName.lastIndexOf(".")>-1){
			classFullName=classFullName.substring(classFullName.lastIndexOf(".")+1);
			return classFullName;
		}
		return classFullName;
	}
	
	/**
	 * 获取Annotation的键值
	 * @param str
	 * @return
	 */
	public static Map<String,String> getKVInfo(String str){
		String[] temp1=null;
		String[] temp2=null;
		Map<String, String> kvMap=new HashMap<String, String>();
		// Reads an annotation's toString form. The text between the first "(" and the last ")" is
		// split on commas, and each part holding "=" becomes a key with its value. Without a comma
		// nothing is read, so a one-attribute annotation gives an empty map.
		if(str.indexOf("(")>-1){
			str=str.substring(str.indexOf("(")+1);
			if(str.lastIndexOf(")")>-1){
				str=str.substring(0,str.lastIndexOf(")"));
				if(str.indexOf(",")>-1){
					temp1=str.split(",");
					for (String t : temp1) {
						if(t.indexOf("=")>-1){
							temp2=t.trim().split("=");
							if(temp2!=null && temp2.length==1){
								kvMap.put(temp2[0], null);
							}else if(temp2!=null && temp2.length==2){
								kvMap.put(temp2[0], temp2[1]);
							}
						}
					}
					return kvMap;
				}
			}
		}
		return kvMap;
	}
	/**
	 * 所有编译Controller类文件路径
	 */
	//目录下面保存所有的Controller类全路经
	public static List<String> pathList = new ArrayList<String>();	
	/**
	 * 查找classpath下后缀为Controller的类，生成类的全路径信息。
	 * 
	 * @param file
	 */
	public static void getPathList(File file) {
		String tempPath = "";
		if (!file.exists() || !file.isDirectory() || file == null) {
			return;
		}
		File[] files = file.listFiles();
		if (files == null || files.length <= 0) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				getPathList(files[i]);
			} else {
				//is class
				if (files[i].toString().endsWith("Controller.class")) {
					tempPath = files[i].toString();
					//截取\classes\之后的路径，并去掉.class后缀
					tempPath = tempPath.substring(tempPath.indexOf("\\classes\\") + 9, tempPath.length() - 6);
					tempPath = tempPath.replaceAll("\\\\", ".");
					// pathList is static and only appended to, so it accumulates across calls.
					pathList.add(tempPath);
				}
			}
		}
	}
	
}
