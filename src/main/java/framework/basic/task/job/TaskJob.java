/*
 * Runs as a Quartz job that, on each firing, reads a list of strategy configurations from the job
 * data and hands each one to a shared thread pool. Each pooled task runs the configuration's drive
 * source to fetch rows and evaluates the judge strategy against every row. It stores that verdict
 * on the drive strategy and publishes the event on the request/response bus under
 * "pollingDataChange", where a listener runs the executer. executeInternal must set
 * strategyConfigerlist before createTask reads it. The pool and the lazily built Groovy script
 * engine are static, so every instance shares them.
 */
package framework.basic.task.job;

import framework.basic.task.domain.StrategyConfiger;
import framework.basic.task.event.DriveSource;
import framework.basic.task.event.DriveStrategy;
import framework.basic.task.event.Event;
import framework.basic.task.event.JobExecuter;
import framework.basic.task.event.JudgeStrategy;
import framework.web.InitServlet;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.commons.beanutils.MethodUtils;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.rribbit.RequestResponseBus;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class TaskJob extends QuartzJobBean{
		
		/**
		 * Looked up again from the bean container in each row iteration of RuleThread, so any
		 * injected value is replaced on first use.
		 */
		private RequestResponseBus requestResponseBus;
		
		private Map<String,String>  ruleMap = new HashMap<>();
		
		 /**
		  * Cached pool: idle threads are reused and new ones are created whenever all are busy, so
		  * a firing with many configurations starts that many concurrent tasks.
		  */
		 public static ExecutorService pool = Executors.newCachedThreadPool();
		
		public void getCount(Object a,Object b){
			System.out.println("getCount:"+a+"----"+b);
		}
		
		public Boolean returnTrue(){
			return true;
		}
		
		/**
		 * Looks up the bean by name, lets MethodUtils pick a method whose parameters accept the
		 * argument types, and discards the return value; reflection failures are printed and the
		 * call returns normally.
		 */
		public static void invokeMethod(String serviceObject,String method,Object[] args) {  
		        try {  
		        	MethodUtils.invokeMethod(InitServlet.getBean(serviceObject), method, args);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}  
		}  
		
	    
		public List<StrategyConfiger> strategyConfigerlist = null;
	    public static ScriptEngine scriptEngine ;
		
	    /**
		 * 创建任务，启动线程
		 */
	    public void createTask(){
			// A null list, meaning no entry in the job data, schedules nothing.
			if (strategyConfigerlist != null ) {
				for(StrategyConfiger taskPolicyConfiger :strategyConfigerlist){
					DriveSource driveSource = new DriveSource();
					driveSource.setContent(taskPolicyConfiger.getDriveSource());
					driveSource.setKeyword(taskPolicyConfiger.getDriveSourceKeyword());
					JudgeStrategy judgeStrategy = new JudgeStrategy();
					judgeStrategy.setContent(taskPolicyConfiger.getJudgeStrategy());
					judgeStrategy.setKeyword(taskPolicyConfiger.getJudgeStrategyKeyword());
					DriveStrategy driveStrategy = new DriveStrategy();
					driveStrategy.setContent(taskPolicyConfiger.getDriveStrategy());
					driveStrategy.setKeyword(taskPolicyConfiger.getDriveStrategyKeyword());
					// Only the drive strategy also carries a method name.
					driveStrategy.setDriveStrategyMethod(taskPolicyConfiger.getDriveStrategyMethod());
					JobExecuter jobExecuter = new JobExecuter();
					jobExecuter.setDriveStrategy(driveStrategy);
					jobExecuter.setJudgeStrategy(judgeStrategy);
					jobExecuter.setDriveSource(driveSource);
					RuleThread r  = new RuleThread();
					r.jobExecuter = jobExecuter;
					// Submitted and not awaited, so the Quartz firing ends before the rows are
					// processed.
					pool.execute(r);
				}
			}
		}
	    
		public class RuleThread extends Thread{
			public JobExecuter jobExecuter;
			@Override
			public void  run(){
				try {
						// One Event serves all rows: each iteration re-initialises it and sends it
						// again.
						Event event = new Event();
						Object result = jobExecuter.getDriveSource().runPickUpEngine();
						event.driveSourceResult =result; 
						@SuppressWarnings("unchecked")
						List<Map> list = (List<Map>) result;
						for (int i = 0; i < list.size(); i++) {
							event.initJobExecuter(jobExecuter.getJudgeStrategy(), jobExecuter.getDriveStrategy(), jobExecuter.getDriveSource());
							event.getJobExecuter().getJudgeStrategy().setResult(list.get(i));
							event.getJobExecuter().getDriveStrategy().setResult(list.get(i));
							// The judge runs on the row first, and its outcome is stored on the
							// drive strategy; with three rows, three events are sent, each
							// carrying the verdict for its own row.
							event.getJobExecuter().getDriveStrategy().setJudge(event.getJobExecuter().getJudgeStrategy().runJudgeEngine());
							requestResponseBus =(RequestResponseBus) InitServlet.getBean("requestResponseBus");
							// Delivered to the listener registered for this hint in
							// TaskQuartzService, which calls the executer's run.
							requestResponseBus.send("pollingDataChange", new Object[]{event});
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public Map<String, String> getRuleMap() {
			return ruleMap;
		}

		public void setRuleMap(Map<String, String> ruleMap) {
			this.ruleMap = ruleMap;
		}

		public static ScriptEngine getScriptEngine() {
				// Created on first call; if no "groovy" engine is registered, getEngineByName
				// yields null and later calls try again.
				if (scriptEngine == null) {
					ScriptEngineManager factory = new ScriptEngineManager();  
					scriptEngine = factory.getEngineByName("groovy");  
				}
			return scriptEngine;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
			 JobDataMap dataMap = context.getJobDetail().getJobDataMap();
			 // Unchecked element type: a non-List value throws here, while a List of other
			 // elements fails only when createTask iterates it.
			 strategyConfigerlist = (List<StrategyConfiger>) dataMap.get("strategyConfigerlist");
			 createTask();
		}
		
	}
