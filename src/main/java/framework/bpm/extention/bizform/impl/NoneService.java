package framework.bpm.extention.bizform.impl;

import org.springframework.stereotype.Service;

import framework.bpm.extention.bizform.IBizProcessHandler;

/**
 * 不指定候选人、不处理业务状态的业务处理器(BpmComponentConstants.B_C_COSTANTS_NONE_SERVICE).
 */
@Service("noneService")
public class NoneService implements IBizProcessHandler {
}
