/*
 * Reports an asynchronous command's outcome: either a typed result or a BelsarioError.
 */
package tv.belsario.utils;

public interface ICommandCallback<T> {

    void onSuccess(T result);

    void onFailure(BelsarioError error);
}
