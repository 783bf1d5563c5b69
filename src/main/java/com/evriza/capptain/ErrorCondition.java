package com.evriza.capptain;

/**
 * Error condition with which the server refuses a connection that must not be retried.
 */
enum ErrorCondition {
   NO_RETRY
}
