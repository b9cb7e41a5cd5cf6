/*
 * Result categories an Event can carry: success, failure, several error kinds, unsuccess and
 * action.
 */
package hu.belsarel.waiter.event;

public enum EventResultTypeEnum {

	OK,
	FAILURE,
	ERROR_NETWORK,
	ERROR_JSONSYNTAX,
	ERROR_IO, 
	UNSUCCESS,
	ACTION;
}
