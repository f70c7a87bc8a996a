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
		Map<String, String> kvMap=new HashMap<String, String>();
		// Reads an annotation's toString form as JDK 17 writes it, e.g. @a.B(k1="\\u540d", k2={"/x", "/y"}, k3=false).
		// The text between the first "(" and the last ")" is split at the commas outside quotes and braces, and each
		// part holding "=" becomes a key with its value (see getValue). A lone value such as @C("x") gives nothing.
		int start=str.indexOf("("), end=str.lastIndexOf(")");
		if(start<0 || end<start){
			return kvMap;
		}
		StringBuilder part=new StringBuilder();
		boolean quoted=false;
		int depth=0;
		for (int i = start+1; i <= end; i++) {
			char c=(i==end)?',':str.charAt(i);
			if(quoted && c=='\\'){
				part.append(c).append(str.charAt(++i));
				continue;
			}
			if(c=='"'){
				quoted=!quoted;
			}else if(!quoted && (c=='{' || c=='}')){
				depth+=(c=='{')?1:-1;
			}else if(!quoted && depth==0 && c==','){
				int eq=part.indexOf("=");
				if(eq>0){
					kvMap.put(part.substring(0, eq).trim(), getValue(part.substring(eq+1).trim()));
				}
				part.setLength(0);
				continue;
			}
			part.append(c);
		}
		return kvMap;
	}

	/**
	 * 注解属性值的文本：去掉引号并还原转义(\\uXXXX、\\n 等)；数组({...})取第一个元素，空数组为"".
	 */
	private static String getValue(String value){
		if(value.startsWith("{")){
			value=value.substring(1, value.length()-1).trim();
		}
		if(!value.startsWith("\"")){
			return value.split(",")[0].trim();
		}
		StringBuilder text=new StringBuilder();
		for (int i = 1; i < value.length() && value.charAt(i)!='"'; i++) {
			char c=value.charAt(i);
			if(c=='\\'){
				c=value.charAt(++i);
				if(c=='u'){
					c=(char)Integer.parseInt(value.substring(i+1, i+5), 16);
					i+=4;
				}else if(c=='n' || c=='t' || c=='r'){
					c=(c=='n')?'\n':(c=='t')?'\t':'\r';
				}
			}
			text.append(c);
		}
		return text.toString();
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
					//截取/classes/(Windows 为\classes\)之后的路径，并去掉.class后缀
					tempPath = tempPath.substring(tempPath.indexOf(File.separator + "classes" + File.separator) + 9, tempPath.length() - 6);
					tempPath = tempPath.replace(File.separatorChar, '.');
					// pathList is static and only appended to, so it accumulates across calls.
					pathList.add(tempPath);
				}
			}
		}
	}
	
}
