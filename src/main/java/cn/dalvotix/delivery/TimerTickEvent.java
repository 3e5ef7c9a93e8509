/*
 * A payload-free event that ForegroundService posts on each timer tick.
 */
package cn.dalvotix.delivery;

public class TimerTickEvent {
}
