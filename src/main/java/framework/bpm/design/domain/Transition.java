/*
 * Persists a directed, conditional edge between two activities, and exposes its expression and
 * source to the engine through IPvmTransition. The package-private copy constructor sets both ends
 * and also appends the new edge to from's outgoing list and to's incoming list. Both activities
 * therefore see the edge without any further call.
 */
package framework.bpm.design.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import framework.bpm.engine.runtime.pvm.IPvmTransition;
import framework.right.domain.base.IdEntity;

/**
 * 节点间的连线，按 orderNo 先后判断条件.
 */
@Entity
@Table(name = "BPM_TRANSITION")
public class Transition extends IdEntity implements IPvmTransition {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME")
	private String name;

	/**
	 * Condition text in the form name == value, as read by ProcessEngine.matches. A blank
	 * expression means the transition is always taken.
	 */
	@Column(name = "EXPRESSION", length = 500)
	private String expression;

	@Column(name = "ORDER_NO")
	private Integer orderNo;

	@ManyToOne
	@JoinColumn(name = "SOURCE_ID")
	private Activity source;

	@ManyToOne
	@JoinColumn(name = "DESTINATION_ID")
	private Activity destination;

	protected Transition() {
	}

	/** source 的复制，从 from 到 to(加入两端节点的连线). */
	Transition(Transition source, Activity from, Activity to) {
		name = source.name;
		expression = source.expression;
		orderNo = source.orderNo;
		this.source = from;
		destination = to;
		from.getOutgoingTransitions().add(this);
		to.getIncomingTransitions().add(this);
	}

	public String getName() {
		return name;
	}

	@Override
	public String getExpression() {
		return expression;
	}

	@Override
	public Activity getSource() {
		return source;
	}

	public Activity getDestination() {
		return destination;
	}
}
