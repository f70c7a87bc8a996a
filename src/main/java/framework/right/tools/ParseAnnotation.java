/*
 * Finds compiled classes whose file names end in Controller.class, loads them together with the
 * jars of a lib directory, and records their class and method annotations as key/value maps in the
 * shared static classMethodAnnoMap and methodNameList. insertAnnotationData then turns those maps
 * into rows of SECURITY_APP_RESOURCE through JdbcUtil. It writes a root row, then one row for each
 * method with a ViewResource annotation, then one row for each method with both RequestMapping and
 * OperationResource. Both statics are replaced on every parseClassAndMethod call, so it must run
 * on a class right before insertAnnotationData for that same class, as execute does.
 */
package framework.right.tools;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 分析注解信息
 */
public class ParseAnnotation {
	
	/**
	 *  保存所有的类、方法上的Annotation信息
	 */
	public static Map<String, Map<String, String>> classMethodAnnoMap = null;
	
	/**
	 *  保存所有的方法名
	 */
	public static ArrayList<String>  methodNameList= null;
	/**
	 * 装载*Controller类，并分析类、方法上的Annotation信息
	 */
	public static <T>  void  parseClassAndMethod(Class<T> clazz){
		// Fresh collections for each class; anything read for the previous class is dropped here.
		classMethodAnnoMap = new HashMap<String, Map<String, String>>();
		methodNameList=new ArrayList<String>();
		try {
			//类上面的Annotation
			Annotation[] annotations = clazz.getAnnotations();
			// The tests below match anywhere in the annotation's toString text, attribute values
			// included, and run in this order, so only the first matching branch stores the
			// annotation.
			for (Annotation a : annotations) {
				//类----@ViewResource(index="1",title="基础组件",code="basic",description="底层框架管理")
				if(a.toString().contains("Controller")){//key:class_Controller_某Controller名称,value:类上Annotation属性封装的Map数据----NorBusinessConfigController
					classMethodAnnoMap.put("class_Controller_"+CommonUtils.getClassName(clazz.getName()), CommonUtils.getKVInfo(a.toString()));
				}else if(a.toString().contains("RequestMapping")){//key:class_RequestMapping_某Controller名称,value:类上Annotation属性封装的Map数据----basesys/NorBusinessConfigController
					classMethodAnnoMap.put("class_RequestMapping_"+CommonUtils.getClassName(clazz.getName()), CommonUtils.getKVInfo(a.toString()));
				}else if(a.toString().contains("ViewResource")){//key:class_ViewResource_某Controller名称,value:类上Annotation属性封装的Map数据
					classMethodAnnoMap.put("class_ViewResource_"+CommonUtils.getClassName(clazz.getName()), CommonUtils.getKVInfo(a.toString()));
				}
			}
			System.out.println("类名---"+CommonUtils.getClassName(clazz.getName()));
			for (Method method : clazz.getDeclaredMethods()) {
				annotations = method.getDeclaredAnnotations();
				for (Annotation a : annotations) {
					System.out.println("方法注解---"+a);
					if(a.toString().contains("RequestMapping")){//key:method_RequestMapping_某Controller名称_某方法,value:方法上Annotation属性封装的Map数据
						// Overloaded methods share one key, so the last one read overwrites the
						// earlier ones.
						classMethodAnnoMap.put("method_RequestMapping_"+CommonUtils.getClassName(clazz.getName())+"_"+method.getName(), CommonUtils.getKVInfo(a.toString()));
					}else if(a.toString().contains("OperationResource")){//key:method_OperationResource_某Controller名称_某方法,value:方法上Annotation属性封装的Map数据
						classMethodAnnoMap.put("method_OperationResource_"+CommonUtils.getClassName(clazz.getName())+"_"+method.getName(), CommonUtils.getKVInfo(a.toString()));
					}else if(a.toString().contains("ViewResource")){//key:method_ViewResource_某Controller名称_某方法,value:方法上Annotation属性封装的Map数据
						classMethodAnnoMap.put("method_ViewResource_"+CommonUtils.getClassName(clazz.getName())+"_"+method.getName(), CommonUtils.getKVInfo(a.toString()));
					}
				}
				// Every declared method is listed, with or without annotations, and an overloaded
				// name appears once per overload; the insert loops skip names that have no
				// matching keys.
				methodNameList.add(method.getName());//获取Controller类中所有的方法名
				System.out.println("方法名---"+method.getName());
			}
		} catch (Exception e) {
			// An exception ends parsing for this class and leaves the maps partly filled, and
			// insertAnnotationData still runs on them.
			e.printStackTrace();
		}
	}

	/**
	 * 将分析的数据保存到数据库
	 * 
	 * @param tempPath 类名
	 * @throws ClassNotFoundException 
	 */
	public static void insertAnnotationData(String tempPath) throws ClassNotFoundException {
		// 根节点信息插入
		String sql = "insert into SECURITY_APP_RESOURCE (ID, NAME, CODE) values('0','根节点','root')";
		JdbcUtil ju=new JdbcUtil();// 本程序的数据库(resource.properties 的 jdbc.*)
		// The root row is inserted only when the lookup for "root" finds nothing, so repeated runs
		// do not add it twice.
		Map<String, Object> map=ju.getObjectString(ju,"root");
		if(map!=null){
			System.out.println("--------------------------"+map.get("NAME"));
		}else{
			ju.update(sql);
		}
		String shortClassName="";
		//只取类名，不取包名及路径
		shortClassName=CommonUtils.getClassName(tempPath);
		System.out.println("shortClassName----->"+shortClassName);
		//key:class_RequestMapping_某Controller名称,value:类上Annotation属性封装的Map数据----NorBusinessConfigController
		Map<String, String> annoInfo=classMethodAnnoMap.get("class_RequestMapping_"+shortClassName);
		// Without a class-level RequestMapping entry no row except the root is written for this
		// class.
		if(annoInfo!=null){
			// For @RequestMapping(value={"/dictionary/DictionaryController"}), getKVInfo yields
			// "/dictionary/DictionaryController"; after bracket and leading-slash removal the base
			// is "dictionary/DictionaryController".
			System.out.println(annoInfo.get("value").replaceAll("\\[", "").replaceAll("\\]", ""));
			//{dictionary/DictionaryController[31,DictionaryController]}
			//获取到ControllerURL----》dictionary/DictionaryController,元数据获取到字典[31]
			String controllerURL=annoInfo.get("value").replaceAll("\\[", "").replaceAll("\\]", "").replaceFirst("^/+", "");//与菜单资源的地址一样不带开头的"/"
			//requestMappingKey=method_RequestMapping_某Controller名称_某方法名称,返回--->{query[/query.form,null]}
			String requestMappingKey=null;
			String operationResourceKey=null;
			String viewResourceKey=null;
			//保存父记录ID
			String uuid=null;
			//保存权限信息，字段封装
			Object[] obj=null;
			// First pass: one top-level row (parent "0") for each method carrying ViewResource.
			// Its URL is the class base plus the method's mapping plus ".form", e.g.
			// "dictionary/DictionaryController" + "/query" + ".form".
			for (String methodName : methodNameList) {//循环控制所有的方法名
				//获取所有的请求URL。{query[/query.form,null]}
				requestMappingKey="method_RequestMapping_"+shortClassName+"_"+methodName;
				viewResourceKey="method_ViewResource_"+shortClassName+"_"+methodName;
				//获取ViewResource中的信息{index=2,title=左侧功能树,code=menuTree,description=左侧功能树,forSuperAdmin=true}
				annoInfo=classMethodAnnoMap.get(viewResourceKey);
				System.out.println("父节点----》"+annoInfo);
				if(annoInfo==null){
					continue;
				}
				//obj数组 对应数据库的字段（父节点id，父节点编码....）
				 obj=new Object[13];
				//父节点id
				 uuid=UUID.randomUUID().toString();
				// uuid keeps the ID of the last view row written for this class; the second pass
				// uses it as a fallback parent.
				obj[0]=uuid;
				//显示名称
				obj[1]=annoInfo.get("name");
				//Controller名称+方法名称
				obj[2]=CommonUtils.getClassName(tempPath)+"."+methodName;
				//URL地址
				obj[3]=controllerURL+classMethodAnnoMap.get(requestMappingKey).get("value").replaceAll("\\[", "").replaceAll("\\]", "")+".form";
				//哪个业务系统下的访问权限。入参baseron==》"basron"
				obj[4]="";
				//描述&备注（描述）
				obj[5]=annoInfo.get("description");
				//上级标识（0代表父节点）
				obj[6]="0";
				//影响到哪些内部元数据(RUD)====>[23,24]
				obj[7]="";
				//超级管理员是否可以访问【0,1】
				obj[8]=("false".equals(annoInfo.get("forSuperAdmin")))?"0":"1";
				//（资源）节点类型【1：类或方法或者字段 2：操作】
				obj[9]="1";
				//请输入扩展参数 (以后扩展功能备用)操作数据。
				obj[10]="";
				//是否启用权限，1-启用 0-关闭
				obj[11]="1";
				//顺序号
				obj[12]=annoInfo.get("orderNo");
				//增删查改
				map=ju.getObjectString(ju,obj[2].toString());
				// An existing row with this code keeps its ID and parent; only the other columns
				// are rewritten.
				if(map!=null){
					obj[0]=map.get("ID");
					obj[6]=map.get("PANRENT_ID");
					// When the row exists, the fallback parent is the stored ID rather than the
					// fresh UUID, which was never written.
					uuid=obj[0].toString();//子节点指向已有的父节点
					System.out.println("父节点执行更新结果：----》"+ju.update(ju, obj));
				}else{
					System.out.println("父节点执行增加结果：----》"+ju.insert(ju,obj));
				}
			}
			// Second pass: one row for each method that has both RequestMapping and
			// OperationResource.
			for (String methodName : methodNameList) {//循环所有的方法名
				System.out.println("子节点----》"+annoInfo);
				//获取URL
				requestMappingKey="method_RequestMapping_"+shortClassName+"_"+methodName;
				//获取方法操作
				operationResourceKey="method_OperationResource_"+shortClassName+"_"+methodName;
				viewResourceKey="method_ViewResource_"+shortClassName+"_"+methodName;
				//构造URL高级定义权限修改.删.形式的URL
				annoInfo=classMethodAnnoMap.get(requestMappingKey);
				String reqUrl=null;
				// Skipping here means the OperationResource map is never null below, so name,
				// description, orderNo and forSuperAdmin come from OperationResource.
				if(annoInfo==null || classMethodAnnoMap.get(operationResourceKey)==null){
					System.out.println("没有注解的方法：----》"+methodName);
					continue;
				}
				reqUrl=controllerURL+annoInfo.get("value").replaceAll("\\[", "").replaceAll("\\]", "")+".form";
				System.out.println(reqUrl);
				
				// These stay null unless set from the annotation map below.
				String forSuperAdmin=null;
				String name=null;
				String description=null;
				String code=null;
				String ordNo=null;
				//当没有叶子节点时赋值类型为目录类型,1--目录 2--功能
				String type=(classMethodAnnoMap.get(viewResourceKey)!=null)?"1":"2";
				
				//classMethodAnnoMap.get(operationResourceKey)有：methodName={refers[27]}      viewResourceKey有：methodName={forSuperAdmin=false, value={pageMgr, getPage}, description=方法操作, name=查询, orderNo=2}
				annoInfo=(classMethodAnnoMap.get(operationResourceKey)==null)?classMethodAnnoMap.get(viewResourceKey):classMethodAnnoMap.get(operationResourceKey);
				if(annoInfo!=null){
					//是否超级管理员
					forSuperAdmin=("false".equals(annoInfo.get("forSuperAdmin")))?"0":"1";
					//显示名称
					name=annoInfo.get("name");
					//描述
					description=annoInfo.get("description");
					//编码
					code=CommonUtils.getClassName(tempPath)+"."+methodName;
					//顺序
					ordNo=annoInfo.get("orderNo");
				}
				//更新操作构造--------->字段对应数据库
				obj=new Object[13];
				obj[0]=UUID.randomUUID().toString();//ID
				obj[1]=name;//NAME
				obj[2]=code;//CODE
				obj[3]=reqUrl;//URL
				obj[4]="";//APP_ID
				obj[5]=description;//NOTE
				//所属视图资源(viewResCode)已登记时为其子节点，否则为本类最后一个视图资源的子节点
				Map<String, Object> view=ju.getObjectString(ju,String.valueOf(classMethodAnnoMap.get(operationResourceKey).get("viewResCode")));
				// Parent: "0" if the method also has ViewResource; otherwise the ID of the row
				// whose code equals viewResCode; otherwise uuid from the first pass, which is null
				// when no view row was written for this class. A missing viewResCode is looked up
				// as the text "null".
				obj[6]=(classMethodAnnoMap.get(viewResourceKey)!=null)?"0":(view!=null?view.get("ID"):uuid);//PANRENT_ID
				obj[7]="";//INFLUENCE_IDS
				obj[8]=forSuperAdmin;//SPECIAL_AUTH
				// "1" when the method also has ViewResource, else "2".
				obj[9]=type;//IS_MENU
				obj[10]="";//EXT_INFO
				obj[11]="1";//IS_CHECK_AUTH
				obj[12]=ordNo;//ORD_NO
				//不管更新、增加、删除、查询的操作，一律当作增删改查来处理，在修改式也做以下操作（避免陪好）
				map=ju.getObjectString(ju,obj[2].toString());//方法名
				// The row is looked up by the code "ShortClassName.methodName", the same code the
				// first pass used.
				map=ju.getObjectString(ju,obj[2].toString()); //code
				// For a method that also has ViewResource, this finds the row the first pass wrote
				// and overwrites it with the OperationResource values. The parent computed above
				// only applies to new rows.
				if(map!=null){
					obj[0]=map.get("ID");
					obj[6]=map.get("PANRENT_ID");
					System.out.println("子节点执行更新结果：----》"+ju.update(ju, obj));
				}else{
					System.out.println("子节点执行增加结果：----》"+ju.insert(ju,obj));
				}
			}
		}
	}
	
	/**
	 * 处理过程
	 * @param classPath --总的class路经
	 * @param libPath --项目jar包的路经
	 * @param packageClassPath --要处理的类(全路径)
	 */
	public static void execute(String classPath,String libPath,String packageClassPath) throws MalformedURLException, ClassNotFoundException {
		//类加载器加载类所用，此处也可用于类加载器的连接。  
		URL[] urls=null;
		//Web根目录
		File classDir = new File(classPath);
		// pathList is static and only appended to, so a second call in the same JVM also walks the
		// entries found earlier. Each entry is a path below "classes" turned into a dotted name,
		// e.g. ".../classes/a/b/XController.class" gives "a.b.XController".
		CommonUtils.getPathList(classDir); 
		//文件路径转换为url  
		URL classDirUrl = classDir.toURL();   
		//查找lib目录下的jar包。  
		File[] jars = new File[0];
		File libDir = null;
		// Leading slashes are removed before the "file:/" prefix is added, e.g. "E:/x/lib/"
		// becomes "file:/E:/x/lib/".
		try {
			// libPath is prefixed with "file:/", so it must be an absolute path with forward
			// slashes. If the URI is invalid, libDir stays null.
			libDir = new File(new URI("file:/"+String.valueOf(libPath).replaceFirst("^/+", "")));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}  
		if(libDir.isDirectory()){
			// Accepts any name ending in "jar", with or without a dot before it.
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if(name.endsWith("jar"))  
						return true;
					return false;
				}
			};
			jars = libDir.listFiles(filter);
		}
		//动态加载源码中编译的所有Controller类
		urls = new URL[jars.length+1];
		// The classes directory is searched before the jars; the parent loader given below is
		// asked first.
		urls[0] = classDirUrl;
		for(int i=0;i<jars.length;i++){
			//jar包路径转换为url。
			urls[i+1]=jars[i].toURI().toURL();
		}    
		//以本程序的类加载器为上级：本程序的类及注解(Spring 等)由它加载
		URLClassLoader classLoader = new URLClassLoader(urls, ParseAnnotation.class.getClassLoader());
		// Every collected class is loaded even when only one is selected, so a class that cannot
		// be loaded throws ClassNotFoundException and ends the whole run.
		for(String tempPath :CommonUtils.pathList){
			System.out.println(packageClassPath+"--------tempPath--------------"+tempPath);
			Class<?> c = classLoader.loadClass(tempPath); 
			// Only the entry equal to the full class name is processed; with null, every collected
			// class is processed.
			if(packageClassPath != null && packageClassPath.equals(tempPath)){
				//分析注解信息
				ParseAnnotation.parseClassAndMethod(c);
				//将分析的数据保存到数据库
				ParseAnnotation.insertAnnotationData(tempPath);
			}else if(packageClassPath == null ){
				//分析注解信息
				ParseAnnotation.parseClassAndMethod(c);
				//将分析的数据保存到数据库
				ParseAnnotation.insertAnnotationData(tempPath);
			}
		}
	}
	
	/**
	 * @param args
	 * @throws ClassNotFoundException 
	 */
	public static void main(String[] args) throws MalformedURLException, ClassNotFoundException {
		//编译路径
		String classPath ="E:/workspace/JavaPlatForm/02源码/minisys/trunk/framework-minisys-jsp-2.0/src/main/webapp/WEB-INF/classes";
		//jar包路径
		String libPath="E:/workspace/JavaPlatForm/02源码/minisys/trunk/framework-minisys-jsp-2.0/src/main/webapp/WEB-INF/lib/";  
		//要处理的类(全路径(到类名))
		String packageClassPath="framework.basic.controller.CodeController";
		//不通过packageClassPath搜索，而是直接读取classpath+的所有Controller类
		ParseAnnotation.execute(classPath,libPath,null);
	}
}
