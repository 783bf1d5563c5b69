package com.evriza.capptain;

/**
 * Error codes of a get-messages reply after which the request is not retried.
 */
enum ErrorCode {
   APPLICATION_NOT_FOUND, APPLICATION_DISABLED, BAD_REQUEST
}
