/*
 * Resolves view names containing "@" by searching the JSP tree under the directory part of
 * PROJECT_PATH plus the prefix for one file named like the view's last segment, then passing that
 * file's path, made relative and stripped of prefix and suffix, to the standard loading. Results
 * are cached per name outside dev mode; zero or several matches throw. Other names load unchanged.
 */
package framework.web.resolver;

import framework.basic.web.SystemVarConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * jsp路径处理。都支持跨平台，既不管使用的是Windows还是linux，路径的符号都不需要按照linux或者windows规范手工处理了
 * 	<br>1、如果是绝对路径，那么第一个符号只能从“\”，路径分隔符必须“/”.
 * 		 如/WEB-INF/jsp/yml/connotationTeam/index.jsp
 * 	<br>2、默认路径
 * 	<br>3、在使用@标识的符，解析路径使用@修饰后，路径符是系统相关的符号，没有硬编码,比如 @\\com.example.app\\jsp-yml\\connotationTeam\\index.jsp
 * 
 * 
 */
public class FrameworkResourceViewResolver extends InternalResourceViewResolver{
	
	//以@符为初始符号，表示要动态处理路径信息
	private static final String START_CHAR = "@";
	
	//默认JSP后缀名
	private static final String END_SUFFIX = "jsp";
	
	/**
	 * Regex matching one platform separator: an escaped backslash on Windows, an escaped slash
	 * elsewhere.
	 */
	private static final String SEPARATOR_REGEX = new StringBuilder("\\").append(File.separator).toString();
	
	public Logger logger=LoggerFactory.getLogger(FrameworkResourceViewResolver.class);
	
	/**
	 * Static and shared across instances; entries, including empty results, are never evicted, so
	 * outside dev mode a view keeps the result of its first search until restart.
	 */
	private static Map<String,Object> cacheMap = new HashMap<String,Object>();
	
	@Override
	protected View loadView(String viewName, Locale locale) throws Exception {
		Assert.notNull(viewName);
		if(viewName.indexOf(START_CHAR)!=-1){
			//如果判断出名称是@，那么使用自己的对名称查找方法进行查找
			viewName = viewName.replaceAll(START_CHAR, "");
			List<File> resultList =new ArrayList<File>();
			String projectPath = SystemVarConstants.PROJECT_PATH.substring(0,SystemVarConstants.PROJECT_PATH.lastIndexOf(File.separator));
			String os = System.getProperty("os.name");
			System.out.println(os+"-----------"+projectPath+"===========");
			if(os!=null && !os.toLowerCase().startsWith("windows") && !os.toLowerCase().startsWith("mac")){
				projectPath = File.separator+projectPath;
			}
			String[] vpathname = viewName.split(SEPARATOR_REGEX);
			if(vpathname!=null && vpathname.length>1){
				// Only the last path segment is kept, and ".jsp" is stripped only when the name
				// had several segments; e.g. @\a\b\index.jsp on Windows becomes index.
				viewName = StringUtils.removeEnd(vpathname[vpathname.length-1], "."+END_SUFFIX);
			}
			vpathname = null;
			if(!SystemVarConstants.getDevMode()){
				if(cacheMap.containsKey(viewName)){
					resultList = (List<File>)cacheMap.get(viewName);
				}else{
					System.out.println(projectPath+getPrefix());
					// The searched file name is the view name plus the configured suffix, so * and
					// ? in the name act as wildcards.
					findFiles(projectPath+getPrefix(), viewName+getSuffix(), resultList);
					System.out.println(projectPath+getPrefix());
					cacheMap.put(viewName, resultList);
				}
			}else{
				findFiles(projectPath+getPrefix(), viewName+getSuffix(), resultList);
			}
			if(resultList.size()==0){
				throw new Exception("没有"+viewName+getSuffix()+"文件");
			}else if(resultList.size()>1){
				throw new Exception("存在相同名称("+viewName+getSuffix()+")的jsp文件");
			}else if(resultList.size()==1){
				//系统路径和jsp是在同一盘符下的,我们把盘符部分截断
			   String path = resultList.get(0).getAbsolutePath();
			   // E.g. projectPath /srv/app, prefix /WEB-INF/jsp/, suffix .jsp and match
			   // /srv/app/WEB-INF/jsp/team/index.jsp give /WEB-INF/jsp/team/index.jsp, then
			   // team/index once prefix and suffix are removed; the prefix is applied as a regex.
			   path = path.substring(projectPath.length()).replaceAll(SEPARATOR_REGEX, "/");
			   if(os.toLowerCase().contains("linux") && !path.substring(0,1).equals("/")){
				   viewName = StringUtils.removeEnd(new StringBuilder("/").append(path).toString().replaceAll(getPrefix(), ""), getSuffix());
			   }else{
				   viewName = StringUtils.removeEnd(path.replaceAll(getPrefix(), ""), getSuffix());
			   }
			   path = null;
			}
		}
		View view = super.loadView(viewName, locale);
		return view;
	}
	
	
	/*
     * 递归查找文件
     * @param baseDirName    查找的文件夹路径
     * @param targetFileName 需要查找的文件名
     * @param fileList       查找到的文件集合
     */
    private void findFiles(String baseDirName, String targetFileName,List<File> fileList) {
        // Depth-first walk that appends the absolute file of every non-directory entry whose name
        // matches the pattern; a base path that is not a directory is only reported on stdout.
        String tempName = null;
        //判断目录是否存在
        File baseDir = new File(baseDirName);
        if (!baseDir.exists() || !baseDir.isDirectory()) {
            System.out.println("文件查找失败：" + baseDirName + "不是一个目录！");
        } else {
            String[] filelist = baseDir.list();
            for (int i = 0; i < filelist.length; i++) {
                File readfile = new File(baseDirName + File.separator +filelist[i]);
                if (!readfile.isDirectory()) {
                    tempName =  readfile.getName();
                    if (wildcardMatch(targetFileName, tempName)) {
                         fileList.add(readfile.getAbsoluteFile());
                     }
                } else if (readfile.isDirectory()){
                    findFiles(baseDirName + File.separator + filelist[i], targetFileName, fileList);
                }
            }
        }
    }
   
    /**
     * 通配符匹配
     * @param pattern 通配符模式
     * @param str 待匹配的字符串
     * @return 匹配成功则返回true，否则返回false
     */
    private boolean wildcardMatch(String pattern, String str) {
        // Matches the whole string: '*' retries the rest of the pattern from each remaining
        // position, '?' consumes one character, others must match exactly; e.g. ind*.jsp against
        // index.jsp tries .jsp on ex.jsp, x.jsp, then .jsp, which matches.
        int patternLength = pattern.length();
        int strLength = str.length();
        int strIndex = 0;
        char ch;
        for (int patternIndex = 0; patternIndex < patternLength; patternIndex++) {
            ch = pattern.charAt(patternIndex);
            // If no position matches, strIndex reaches the end and the rest of the pattern meets
            // an empty remainder, so a trailing * also matches nothing.
            if (ch == '*') {
                //通配符星号*表示可以匹配任意多个字符
                while (strIndex < strLength) {
                    if (wildcardMatch(pattern.substring(patternIndex + 1), str.substring(strIndex))) {
                        return true;
                    }
                    strIndex++;
                }
            } else if (ch == '?') {
                //通配符问号?表示匹配任意一个字符
                strIndex++;
                if (strIndex > strLength) {
                    //表示str中已经没有字符匹配?了。
                    return false;
                }
            } else {
                if ((strIndex >= strLength) || (ch != str.charAt(strIndex))) {
                    return false;
                }
                strIndex++;
            }
        }
        return (strIndex == strLength);
    }
}
