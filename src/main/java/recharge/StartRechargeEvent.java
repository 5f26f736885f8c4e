package recharge;

/** A purchase started. */
public class StartRechargeEvent {
}
