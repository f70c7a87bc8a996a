/*
 * Maps the inherited notice fields to a separate table, so read notices are stored apart from
 * Message rows.
 */
package framework.bpm.engine.history.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import framework.bpm.engine.message.domain.base.AbstractMessage;

/**
 * 已阅的流程通知.
 */
@Entity
@Table(name = "BPM_HI_MESSAGE")
public class HistoricMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;
}
