// Stand-in for the platform's Account: a data center account.
package kd.bos.dc.api.model;

public class Account {
}
