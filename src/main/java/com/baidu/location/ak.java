/*
 * Callback that forwards each a result to its owner i through access$100 and ignores b.
 */
package com.baidu.location;

public class ak
  implements c
{
  final i a;

  public ak(i owner)
  {
    this.a = owner;
  }

  @Override
  public void a(a_2 result)
  {
    i.access$100(this.a, result);
  }

  @Override
  public void b(a_2 result)
  {
  }
}
